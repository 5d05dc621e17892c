package com.zennomex.applicationsb.activity;

import android.content.Context;
import android.content.Intent;

import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.fragment.AllApplicationFragment;

/**
 * "Edit cards" of the app tab: the area apps of the current organisation; those at the top show as
 * cards on the app tab in that order, the others are hidden. Edit adds (tap below), hides (tap at
 * the top) and drags them; finishing saves.
 */
public class CardManageActivity extends ApplicationActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CardManageActivity.class).putExtra(EXTRA_EDITABLE, true);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected String getPageType() {
        return AllApplicationFragment.PAGE_TYPE_AREA_MENU;
    }

    @Override
    protected int getPageTitle() {
        return R.string.app_card_manage;
    }
}
