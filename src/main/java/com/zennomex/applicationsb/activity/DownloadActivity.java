/*
 * Hosts the download manager page: it titles the shared host layout, wires back to finish and the
 * action text to the download settings page, and puts a DownloadFragment in the container. The
 * fragment gets the organisation's downloadable apps from AppCenter and the color resource passed
 * through startActivity.
 */
package com.zennomex.applicationsb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.fragment.DownloadFragment;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * The download/update manager: the downloadable apps of the current organisation (type "app") in
 * DownloadFragment; "设置" opens the download settings.
 */
public class DownloadActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_COLOR = "color";

    /**
     * The colorRes is a color resource id; onBindView reads it back under EXTRA_COLOR and falls
     * back to global_system_color when the extra is missing.
     */
    public static void startActivity(Activity activity, String type, int colorRes) {
        activity.startActivity(new Intent(activity, DownloadActivity.class).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_COLOR, colorRes));
    }

    @Override
    protected Object setLayout() {
        return R.layout.app_activity_host;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_page_title)).setText(R.string.app_download_manager);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // The shared header's action text is made visible here because this page uses it as the
        // settings entry.
        TextView tvSet = findViewById(R.id.tv_action);
        tvSet.setText(R.string.app_download_set);
        tvSet.setVisibility(android.view.View.VISIBLE);
        tvSet.setOnClickListener(v -> AppDownloadSetActivity.startActivity(this));
        // On re-creation after a saved state the fragment manager restores the fragments it held,
        // so adding the root fragment again would stack a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, DownloadFragment.newInstance(AppCenter.getInstance().getAppApplications(),
                    getIntent().getIntExtra(EXTRA_COLOR, R.color.global_system_color)));
        }
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This page supplies no presenter and no view interface of its own.
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
