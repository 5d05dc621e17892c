/*
 * Collects permissions through a builder. On request it either reports success at once or hands a
 * copy of the list to the interceptor. A request with no activity, a finishing activity or no
 * permissions returns without calling the callback. The static helpers check grants and give
 * permission sets that depend on the Android version.
 */
package com.zennomex.baselibrary.allpermission.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions in the style of the XXPermissions library:
 * {@code XXPermissions.with(activity).permission(...).interceptor(...).request(callback)}.
 * Permissions already granted answer at once; the others go through the interceptor, whose default
 * launches {@link PermissionFragment}.
 */
public final class XXPermissions {

    private final Activity activity;
    /**
     * Kept in insertion order; permission() skips duplicates.
     */
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        for (String p : permissions) {
            if (!this.permissions.contains(p)) {
                this.permissions.add(p);
            }
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (activity == null || activity.isFinishing() || permissions.isEmpty()) {
            return;
        }
        // An empty anonymous instance uses all of the interface's default hooks.
        IPermissionInterceptor requestInterceptor = interceptor != null ? interceptor : new IPermissionInterceptor() { };
        if (isGranted(activity, permissions)) {
            // When everything is already granted, the callback gets every permission with all set
            // to true and no dialog appears.
            requestInterceptor.grantedPermissionRequest(activity, permissions, permissions, true, callback);
        } else {
            // A copy is passed, so later permission() calls on this builder cannot change the
            // request in flight.
            requestInterceptor.launchPermissionRequest(activity, new ArrayList<>(permissions), callback);
        }
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                return false;
            }
        }
        // An empty list counts as granted.
        return true;
    }

    public static boolean isGranted(Context context, String permission) {
        // Below API 23 runtime permissions do not exist, so every check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String[] getLocationPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public static String[] getExtenalPermissions() {
        // API 33 and up asks only for READ_MEDIA_IMAGES, API 29 to 32 only for read access, and
        // older versions for both read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }
}
