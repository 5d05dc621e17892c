package com.zennomex.baselibrary.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

/**
 * The banner at the top of the screen that says why a permission is asked for while the system's
 * permission dialog is up. One at a time; dismiss() removes it.
 */
public final class FullPermissionCheckerPopupWindow {

    private static PopupWindow popupWindow;

    private FullPermissionCheckerPopupWindow() {
    }

    public static void showPopWindows(View anchor, String permissionName, String purpose) {
        dismiss();
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.base_popup_permission_checker, null);
        ((TextView) view.findViewById(R.id.tv_permission_title))
                .setText(anchor.getContext().getString(R.string.base_permission_checker_title, permissionName));
        ((TextView) view.findViewById(R.id.tv_permission_content))
                .setText(anchor.getContext().getString(R.string.base_permission_checker_content, purpose));
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);
    }

    public static void dismiss() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (RuntimeException ignored) {
                // its window is already gone with the activity
            }
            popupWindow = null;
        }
    }
}
