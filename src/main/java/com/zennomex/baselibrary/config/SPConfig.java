/*
 * Reads and writes typed values in one private SharedPreferences file, hippius_config, opened
 * through Hippius's application context. Hippius.init must have run before any call; otherwise the
 * context is null and sp() throws a NullPointerException.
 */
package com.zennomex.baselibrary.config;

import android.content.Context;
import android.content.SharedPreferences;

public class SPConfig {

    private static SharedPreferences sp() {
        return Hippius.getApplicationContext().getSharedPreferences("hippius_config", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory preferences at once, so a following get sees the value;
        // the disk write happens asynchronously.
        sp().edit().putString(key, value).apply();
    }

    public static float getFloat(String key, float def) {
        return sp().getFloat(key, def);
    }

    public static void putFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
