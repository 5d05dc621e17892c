/*
 * Handles an incoming link URI without showing a screen of its own. readIntent stores the link and
 * its source in Hippius config, then onCreate starts the right activity and finishes at once.
 * Where it goes depends on whether a current activity exists and whether an access token is set.
 */
package com.zennomex.hippius.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zennomex.baselibrary.BaseApplication;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.request_monitor.SchemeButtonManager;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.mainlibrary.activity.HomeActivity;

public class BrowserNavActivity extends Activity {
    private static final String TAG = "BrowserNavActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animations, so passing through this activity is not visible.
        overridePendingTransition(0, 0);
        readIntent(getIntent());
        Activity activity = Hippius.getCurrentActivity();
        Intent intent;
        if (activity == null) {
            intent = new Intent(this, SplashActivity.class);
        } else {
            if (!StringUtils.isEmpty(Hippius.getAccessToken())) {
                // A logged-in user goes to HomeActivity; CLEAR_TOP finishes the activities above
                // an existing HomeActivity instead of stacking a new one.
                intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                // Without a token the current activity's class is reopened, and SINGLE_TOP reuses
                // it if it is already on top.
                intent = new Intent(this, activity.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }

        startActivity(intent);

        finish();
    }

    private void readIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            getIntent().putExtra("RESTART", true);
            LogUtils.e(TAG, uri.toString());
            String type = uri.getQueryParameter("t");
            String source = uri.getQueryParameter("source");
            // The t parameter picks the handling: submenu with a non-empty source stores the link
            // and the app to return to, third_login stores the link for third-party sign-in, and
            // any other value stores nothing.
            if("submenu".equals(type)){//门户跳转配置跳转
                LogUtils.e(TAG, uri.toString() + "==" + type);

                if (!StringUtils.isEmpty(source)) {
                    SchemeButtonManager.getInstance().init((BaseApplication) Hippius.getApplicationContext());

                    Hippius.putConfig("scheme_open_app", uri);
                    Hippius.putConfig("scheme_back_app", source);
                }
            }else if("third_login".equals(type)){
                Hippius.putConfig("scheme_third_party_auth", uri);
            }
        }
    }

}
