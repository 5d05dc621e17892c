package com.zennomex.hippius;

import android.content.Context;

import com.zennomex.baselibrary.BaseApplication;

/**
 * The app's Application.
 */
public class HippiusApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DelegateClassloader.inject(this);
    }
}
