package com.zennomex.baselibrary.request_monitor;

import android.app.Activity;

import com.zennomex.baselibrary.BaseApplication;
import com.zennomex.baselibrary.config.ActivityLifecycleAdapter;

/**
 * Once a link from another app has come in, every screen that comes to the front shows the button
 * back to that app.
 */
public class SchemeButtonManager {

    private static final SchemeButtonManager INSTANCE = new SchemeButtonManager();

    private BaseApplication application;

    public static SchemeButtonManager getInstance() {
        return INSTANCE;
    }

    public void init(BaseApplication application) {
        if (this.application == application) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                new SchemeButtonProvider(activity).setSchemeButton();
            }
        });
    }
}
