/*
 * Reads device facts through the application context provided by Hippius.
 */
package com.zennomex.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.zennomex.baselibrary.config.Hippius;

public class DeviceUtil {

    /**
     * Returns the current display size in pixels. Width and height swap when the device rotates.
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = Hippius.getApplicationContext().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static String getAppVersion() {
        Context context = Hippius.getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, if the package info cannot be found.
            return "";
        }
    }
}
