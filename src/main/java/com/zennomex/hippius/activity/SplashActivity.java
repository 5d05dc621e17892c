/*
 * Routing-only launch screen with no layout and no presenter. It picks the next screen from a
 * saved flag and the access token, then closes.
 */
package com.zennomex.hippius.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.mainlibrary.activity.GuideActivity;
import com.zennomex.mainlibrary.activity.HomeActivity;

/**
 * 启动页: the first run shows the guide; later runs go home when logged in, else to the login.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected Object setLayout() {
        // A null layout, since this screen only routes.
        return null;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        if (!SPConfig.getBoolean("sp_guide_shown", false)) {
            // The flag is saved before the guide starts, so a guide that is left early is still
            // not shown again.
            SPConfig.putBoolean("sp_guide_shown", true);
            startActivity(new Intent(this, GuideActivity.class));
        } else if (!StringUtils.isEmpty(Hippius.getAccessToken())) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            Utils.login(this);
        }
        // Every branch finishes here, which takes the splash off the back stack behind the next
        // screen.
        finish();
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
