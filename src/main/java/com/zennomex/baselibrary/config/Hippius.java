package com.zennomex.baselibrary.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * App-wide state: the application, the live activities, the login token, an in-memory config map
 * and the place of the scheme back button.
 */
public class Hippius {

    private static Application application;
    private static final ArrayList<Activity> resumedActivities = new ArrayList<>();
    private static final HashMap<String, Object> configs = new HashMap<>();
    private static int schemeButtonx = -1;
    private static int schemeButtony = -1;

    public static void init(Application app) {
        application = app;
        resumedActivities.clear();
        configs.clear();
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivities.remove(activity);
                resumedActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                resumedActivities.remove(activity);
            }
        });
    }

    public static Context getApplicationContext() {
        return application;
    }

    /**
     * The live activity resumed last, null when none is alive (an activity still being created
     * doesn't count).
     */
    public static Activity getCurrentActivity() {
        return resumedActivities.isEmpty() ? null : resumedActivities.get(resumedActivities.size() - 1);
    }

    public static String getAccessToken() {
        return SPConfig.getString("sp_access_token", "");
    }

    public static void setAccessToken(String token) {
        SPConfig.putString("sp_access_token", token);
    }

    public static Object getConfig(String key) {
        return configs.get(key);
    }

    public static void putConfig(String key, Object value) {
        configs.put(key, value);
    }

    /**
     * Left edge of the scheme back button in px: where it was last dragged to, else the screen's
     * left edge.
     */
    public static int getSchemeButtonx() {
        return Math.max(schemeButtonx, 0);
    }

    /**
     * Top edge of the scheme back button in px: where it was last dragged to, else a quarter down
     * the screen.
     */
    public static int getSchemeButtony() {
        return schemeButtony >= 0 ? schemeButtony : application.getResources().getDisplayMetrics().heightPixels / 4;
    }

    public static void setSchemeButtonPosition(int x, int y) {
        schemeButtonx = x;
        schemeButtony = y;
    }
}
