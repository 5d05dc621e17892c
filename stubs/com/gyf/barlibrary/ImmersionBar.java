/*
 * Stand-in for ImmersionBar 2 (com.gyf.barlibrary), which no registry serves: the members the app
 * calls, handed on to its served successor ImmersionBar 3 (com.gyf.immersionbar).
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

public class ImmersionBar {

    private Activity activity;
    private Fragment fragment;
    private boolean darkFont;

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = new ImmersionBar();
        bar.activity = activity;
        return bar;
    }

    public static ImmersionBar with(Fragment fragment) {
        ImmersionBar bar = new ImmersionBar();
        bar.fragment = fragment;
        return bar;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    public void init() {
        (activity != null ? com.gyf.immersionbar.ImmersionBar.with(activity)
                : com.gyf.immersionbar.ImmersionBar.with(fragment)).statusBarDarkFont(darkFont).init();
    }

    /**
     * ImmersionBar 3 releases itself with its activity or fragment.
     */
    public void destroy() {
    }

    public static void setStatusBarView(Activity activity, View view) {
        com.gyf.immersionbar.ImmersionBar.setStatusBarView(activity, view);
    }

    public static int getStatusBarHeight(Activity activity) {
        return com.gyf.immersionbar.ImmersionBar.getStatusBarHeight(activity);
    }
}
