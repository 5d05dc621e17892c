/*
 * Fills the About screen in onBindView: the installed version, a line for a newer version taken
 * from the cached global settings, and a list of the app's monitored requests. The screen runs
 * without a presenter or view contract, because both factory methods return null. It is opened
 * through the static startActivity helper.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.dto.AppVersionResponse;
import com.zennomex.baselibrary.request_monitor.RequestListAdapter;
import com.zennomex.baselibrary.request_monitor.RequestMonitorManager;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;

/**
 * About: the installed version, the newer one when the server names it, and the requests the app
 * made (newest last; a tap shows headers, body and answer).
 */
public class AboutActivity extends BaseActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(getString(R.string.base_about));
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.contact_version) + " " + DeviceUtil.getAppVersion());
        // Read from the in-memory config under "global_set_info". It is null until something
        // stores it, and then the new-version line stays hidden.
        AppVersionResponse version = (AppVersionResponse) Hippius.getConfig("global_set_info");
        TextView tvNewVersion = findViewById(R.id.tv_new_version);
        // The line shows only when Utils.versionBigThan finds the server's edition greater than
        // the installed version.
        boolean newer = version != null && Utils.versionBigThan(version.getEdition(), DeviceUtil.getAppVersion());
        tvNewVersion.setVisibility(newer ? View.VISIBLE : View.GONE);
        if (newer) {
            // Text is set only in the visible case; when the line is hidden, the layout's own text
            // stays.
            tvNewVersion.setText(getString(R.string.contact_new_version) + " " + version.getEdition());
        }
        RecyclerView rcvRequests = findViewById(R.id.rcv_requests);
        rcvRequests.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built once from RequestMonitorManager's request list when the screen
        // binds.
        rcvRequests.setAdapter(new RequestListAdapter(this, RequestMonitorManager.getInstance().getRequests()));
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_about;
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
