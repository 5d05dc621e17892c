package com.zennomex.baselibrary.modules;

import android.app.Application;

/**
 * Start-up logic of a module: the Application creates it, hands it the Application and calls onCreate.
 */
public class BaseAppLogic {

    protected Application mApplication;

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void onCreate() {
    }
}
