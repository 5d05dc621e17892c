package com.zennomex.applicationsb.activity;

import android.app.Activity;
import android.content.Intent;

import com.zennomex.applicationsb.fragment.AllApplicationFragment;

/**
 * "More" of the app tab: all applications by category, the common apps editable when asked.
 */
public class ApplicationActivity extends ApplicationActivity2 {

    public static void startActivity(Activity activity, boolean editAble) {
        activity.startActivity(new Intent(activity, ApplicationActivity.class)
                .putExtra(EXTRA_TYPE, AllApplicationFragment.PAGE_TYPE_MENU).putExtra(EXTRA_EDITABLE, editAble));
    }
}
