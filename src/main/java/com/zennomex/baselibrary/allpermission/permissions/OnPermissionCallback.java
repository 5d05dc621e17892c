package com.zennomex.baselibrary.allpermission.permissions;

import java.util.List;

/**
 * Answer of a permission request. onGranted gets the granted ones (all: every one asked for);
 * onDenied the refused ones (never: the user said not to ask again).
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
