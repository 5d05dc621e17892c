/*
 * Acts on the text of a scanned code within the given activity; QRCodeFactory chooses which
 * implementation runs.
 */
package com.zennomex.baselibrary.decode;

import android.app.Activity;

public interface IQRCodeProcessor {

    void process(Activity activity, String content);
}
