package com.zennomex.applicationsb.activity;

import android.app.Activity;

/**
 * Placeholder until the download manager lands (its own issue).
 */
public class DownloadActivity {

    public static void startActivity(Activity activity, String type, int colorRes) {
    }
}
