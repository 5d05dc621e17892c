package com.zennomex.baselibrary.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * App-wide state: the application, the live activities, the login token and an in-memory config map.
 */
public class Hippius {

    private static Application application;
    private static final ArrayList<Activity> activities = new ArrayList<>();
    private static final HashMap<String, Object> configs = new HashMap<>();

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // the resumed activity becomes the current one
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static Context getApplicationContext() {
        return application;
    }

    /**
     * The activity resumed last among those alive, null when none is.
     */
    public static Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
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
}
