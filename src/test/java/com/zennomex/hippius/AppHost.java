package com.zennomex.hippius;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import backend.BackendServer;

import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.loginbaselibrary.LoginManager;
import com.zennomex.loginbaselibrary.net.ApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host (README: the start command): with the backend stand-in running, fires the
 * launcher intent and prints the screen the user lands on. -Daccount=<phone> starts as that user,
 * logged in from an earlier run; -Duri=<link> then delivers a link from another app. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() {
        BackendServer backend = AppDriver.startBackend();
        String account = System.getProperty("account");
        if (account != null) {
            SPConfig.putBoolean("sp_guide_shown", true);
            String signInToken = new cn.authing.guard.data.UserInfo(account, account).getAccessToken();
            LoginManager.saveLogin(RetrofitClient.getInstance().getService(ApiService.class).authingLogin(signInToken).blockingFirst());
        }
        String uri = System.getProperty("uri");
        // a link alone arrives while the app isn't running
        Activity screen = account != null || uri == null ? AppDriver.launch() : null;
        if (uri != null) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            screen = AppDriver.start(link);
        }
        System.out.println("SCREEN: " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        backend.stop();
    }
}
