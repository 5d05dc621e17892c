/*
 * Lets the user pick one of four backgrounds for the "me" page and shows it behind a preview card
 * filled from the intent extras. The choice is stored as an index in SPConfig, and
 * getMineBackground() turns that index back into a drawable id. showChoice() reapplies the choice
 * to the preview and highlights the matching thumbnail, once after binding and again after every
 * tap.
 */
package com.zennomex.contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;

/**
 * Chooses the background of the "me" page: a preview card with the user's picture, name, master
 * organisation and position (extras "userPhotoImgUrl", "name", "company", "position") over the
 * background, and the backgrounds to choose from; the choice is kept under "sp_mine_background".
 */
public class BackGroundImageSetActivity extends BaseActivity {

    public static final String SP_MINE_BACKGROUND = "sp_mine_background";
    /**
     * The stored value is a position in this array, so reordering the array changes what users who
     * already chose see.
     */
    public static final int[] BACKGROUNDS = {R.drawable.contact_mine_bg_0, R.drawable.contact_mine_bg_1,
            R.drawable.contact_mine_bg_2, R.drawable.contact_mine_bg_3};

    /**
     * The background the user chose (the first one until then).
     */
    public static int getMineBackground() {
        int index = SPConfig.getInt(SP_MINE_BACKGROUND, 0);
        // An index outside the array, e.g. 7 stored for a four-entry array, falls back to the
        // first background.
        return BACKGROUNDS[index >= 0 && index < BACKGROUNDS.length ? index : 0];
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(getString(R.string.contact_background));
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_company)).setText(getIntent().getStringExtra("company"));
        ((TextView) findViewById(R.id.tv_position)).setText(getIntent().getStringExtra("position"));
        ImageLoadUtils.loadImage(findViewById(R.id.iv_avatar), getIntent().getStringExtra("userPhotoImgUrl"), "public", R.drawable.base_default_icon);
        ViewGroup choices = findViewById(R.id.lyt_backgrounds);
        // The layout must hold at least as many ImageView children as BACKGROUNDS has entries.
        for (int i = 0; i < BACKGROUNDS.length; i++) {
            ImageView choice = (ImageView) choices.getChildAt(i);
            choice.setImageResource(BACKGROUNDS[i]);
            // A per-iteration copy, because the lambda needs an effectively final index.
            int index = i;
            choice.setOnClickListener(v -> {
                SPConfig.putInt(SP_MINE_BACKGROUND, index);
                showChoice();
            });
        }
        showChoice();
    }

    private void showChoice() {
        findViewById(R.id.lyt_preview).setBackgroundResource(getMineBackground());
        ViewGroup choices = findViewById(R.id.lyt_backgrounds);
        for (int i = 0; i < choices.getChildCount(); i++) {
            // Each child i is matched against BACKGROUNDS[i], so the row must hold no more
            // children than the array. The chosen thumbnail is marked selected and drawn at full
            // opacity, and the others are drawn half transparent.
            choices.getChildAt(i).setSelected(BACKGROUNDS[i] == getMineBackground());
            choices.getChildAt(i).setAlpha(BACKGROUNDS[i] == getMineBackground() ? 1f : 0.5f);
        }
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_background;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
