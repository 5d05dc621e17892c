package com.zennomex.applicationsb.activity;

import android.content.Context;

/**
 * Placeholder until the card management lands (its own issue).
 */
public class CardManageActivity {

    public static void startActivity(Context context) {
    }
}
