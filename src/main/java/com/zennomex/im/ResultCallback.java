/*
 * IM call outcome: a result code with data, or a code with error text.
 */
package com.zennomex.im;

public interface ResultCallback {

    void onSuccess(int resultCode, Object data);

    void onError(int resultCode, String msg);
}
