/*
 * Settings screen with two switches for automatic app updates, stored in SPConfig under the keys
 * sp_app_auto_update_when_wifi and sp_app_auto_update_when_g. onBindView calls init, which reads
 * both flags, shows them on the switches and then attaches listeners. Each toggle writes the new
 * value to SPConfig first and then sets the switch to match, so the stored and shown states agree
 * after every change. There is no presenter or view contract; the screen reads and writes the
 * stored settings directly.
 */
package com.zennomex.applicationsb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.R2;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.widget.SwitchView;

public class AppDownloadSetActivity extends BaseActivity {

    @BindView(R2.id.switch_wifi)
    SwitchView switchWifi;
    @BindView(R2.id.switch_g)
    SwitchView switchG;

    /**
     * Launches the screen with a plain intent; no extras are needed because all state is read from
     * SPConfig.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AppDownloadSetActivity.class));
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: all reads and writes go straight to SPConfig in init.
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }

    @Override
    protected Object setLayout() {
        return R.layout.app_activity_download_set;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        init();
    }

    private void init() {
        // The defaults apply only while a key has never been written, so the first visit shows the
        // Wi-Fi switch on and the other off.
        boolean autoWiFi = SPConfig.getBoolean("sp_app_auto_update_when_wifi", true);
        boolean autoG = SPConfig.getBoolean("sp_app_auto_update_when_g", false);
        switchWifi.setOpened(autoWiFi);
        switchG.setOpened(autoG);

        switchWifi.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // The value is stored before the switch is set, and the switch is set explicitly
                // to the new state inside the callback.
                SPConfig.putBoolean("sp_app_auto_update_when_wifi", true);
                switchWifi.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                SPConfig.putBoolean("sp_app_auto_update_when_wifi", false);
                switchWifi.setOpened(false);
            }
        });
        switchG.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                SPConfig.putBoolean("sp_app_auto_update_when_g", true);
                switchG.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                SPConfig.putBoolean("sp_app_auto_update_when_g", false);
                switchG.setOpened(false);
            }
        });
    }

    @Override
    protected int setStatusBarView() {
        // Supplies the id of the status bar placeholder view to the base activity.
        return R.id.status_bar_view;
    }
}
