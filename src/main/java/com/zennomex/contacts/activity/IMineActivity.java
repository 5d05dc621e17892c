/*
 * Callbacks for a region lookup, a file upload that returns its URL, and a single profile
 * key/value update.
 */
package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Region;

public interface IMineActivity extends IBaseActivity {

    void onRegion(boolean isSuccess, Region region);

    void onUploadFile(boolean isSuccess, String fileUrl);

    void onUpdateKeyValue(boolean isSuccess, String key, String value, String errorMsg);
}
