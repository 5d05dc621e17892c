package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.activity.ApplicationActivity;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.service.AppDownloadService;
import com.zennomex.loginbaselibrary.LoginManager;
import com.zennomex.loginbaselibrary.net.ApiService;
import com.zennomex.webview.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        SPConfig.putBoolean("sp_guide_shown", true);
        AppCenter.getInstance().clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs in as the user through the login endpoint, as the login screens do. */
    static void login(String username) {
        String claims = "{\"username\":\"" + username + "\"}";
        String token = "authing." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        LoginManager.saveLogin(RetrofitClient.getInstance().getService(ApiService.class).authingLogin(token).blockingFirst());
    }

    /** Runs the services the app started, as Android would. */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(AppDownloadService.class, intent).create().startCommand(0, 1);
        }
    }

    @Test
    public void aLocalAppIsDownloadedThenOpensFromItsFiles() {
        login("zhangsan");
        AppCenter.getInstance().refresh();
        AppDriver.waitFor(() -> !AppCenter.getInstance().getCategoryMenus().isEmpty());
        Activity all = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ApplicationActivity.class));
        RecyclerView grid = all.findViewById(com.zennomex.applicationsb.R.id.rcv_apps);
        List<AppDownloadEvent> events = new ArrayList<>();
        RxBus.get().register(AppDownloadEvent.class, io.reactivex.schedulers.Schedulers.trampoline(), events::add);
        clickApp(grid, "报销");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("发现新应用"));
        dialog.findViewById(com.zennomex.baselibrary.R.id.tv_dialog_ok).performClick();
        runStartedServices();
        AppDriver.waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).getStatus() == 2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        clickApp(grid, "报销");
        Intent web = shadowOf(all).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        System.out.println(web.getExtras());
    }

    private static void clickApp(RecyclerView grid, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (AppDriver.texts(child).contains(name)) {
                child.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not in " + AppDriver.texts(grid));
    }
}
