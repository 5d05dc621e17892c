/*
 * launch adds a UI-less instance to the activity, and onResume sends the system request once.
 * onRequestPermissionsResult sorts the asked permissions into granted and denied, removes the
 * fragment and reports through the interceptor. The activity must be a FragmentActivity, since
 * launch casts it.
 */
package com.zennomex.baselibrary.allpermission.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that asks the system for permissions and reports the answer through the
 * interceptor to the callback, then removes itself.
 */
public class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1025;

    private ArrayList<String> permissions;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    /**
     * Keeps later onResume calls, such as the one after the system dialog closes, from asking
     * again.
     */
    private boolean requested;

    public static void launch(Activity activity, ArrayList<String> permissions, IPermissionInterceptor interceptor,
                              OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.interceptor = interceptor != null ? interceptor : new IPermissionInterceptor() { };
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!requested && permissions != null) {
            requested = true;
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            // The current grant state is checked first; the result arrays can then only move a
            // permission from denied to granted.
            if (XXPermissions.isGranted(activity, p)) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        for (int i = 0; i < names.length && i < results.length; i++) {
            // remove returns false for names not asked for or already granted, which keeps
            // duplicates out of granted.
            if (results[i] == PackageManager.PERMISSION_GRANTED && denied.remove(names[i])) {
                granted.add(names[i]);
            }
        }
        // The callback is cleared before reporting, so a repeated result call returns early.
        OnPermissionCallback cb = callback;
        callback = null;
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, granted, true, cb);
            return;
        }
        boolean never = false;
        for (String p : denied) {
            // never becomes true if any denied permission gets false from
            // shouldShowRequestPermissionRationale.
            never |= !shouldShowRequestPermissionRationale(p);
        }
        interceptor.deniedPermissionRequest(activity, permissions, denied, never, cb);
        // With mixed results the callback hears onDenied first, then onGranted with all set to
        // false.
        if (!granted.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, granted, false, cb);
        }
    }
}
