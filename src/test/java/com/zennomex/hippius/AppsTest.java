/*
 * Robolectric tests that drive the home screen's app tab through its real views, against the
 * backend the base class starts for each test. Static helpers lay the window out at a fixed 1080
 * by 8000 size, find views by their text and click the nearest clickable ancestor. They also idle
 * the main looper so that posted work has run before anything is asserted. A subscriber registered
 * in setUp collects download events from RxBus into a list, and download() runs the services the
 * app asked to start, then waits on that list. Each test logs in first and opens the tab with
 * appTab before tapping anything.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.activity.AppSearchActivity;
import com.zennomex.applicationsb.fragment.ApplicationBFragment;
import com.zennomex.applicationsb.fragment.CommonAppFragment;
import com.zennomex.applicationsb.net.AppApiService;
import com.zennomex.applicationsb.widget.ShortcutAppView;
import com.zennomex.baselibrary.bean.AppAdsInfo2;
import com.zennomex.baselibrary.bean.AppTheme;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TApplication;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.service.AppDownloadService;
import com.zennomex.engines.CloudAdapterActivity;
import com.zennomex.engines.ReactNativeActivity;
import com.zennomex.webview.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

public class AppsTest extends BackendTest {

    /**
     * Download events seen during the current test; JUnit 4 builds a new instance for each test
     * method, so the list starts empty every time.
     */
    private final List<AppDownloadEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The trampoline scheduler runs the handler on the posting thread instead of a background
        // one, so an event is in the list once post returns on that thread.
        RxBus.get().register(AppDownloadEvent.class, Schedulers.trampoline(), events::add);
    }

    /**
     * Selects the tab at index 1 and blocks until the given text appears, so callers pass a text
     * that only shows once the catalogue has loaded, and later lookups do not race that load.
     */
    static Activity appTab(String shown) {
        Activity home = AppDriver.launch();
        ((TabLayout) home.findViewById(com.zennomex.mainlibrary.R.id.tl_home)).getTabAt(1).select();
        AppDriver.waitFor(() -> texts(home).contains(shown));
        return home;
    }

    static List<String> texts(Activity activity) {
        // The decor view is laid out first, so list rows that only exist after measure and layout
        // are included in the texts.
        return AppDriver.texts(layout(activity.getWindow().getDecorView()));
    }

    static View layout(View root) {
        // Idling first lets posted results and fragment transactions finish before measuring;
        // otherwise the texts could come from a stale view tree.
        shadowOf(Looper.getMainLooper()).idle();
        // The height of 8000 is far taller than a screen, so rows below a normal fold are also
        // laid out and can be found by their text.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        return root;
    }

    static void tap(Activity activity, String text) {
        // Each tap moves the simulated clock on by one second, so two taps made back to back are
        // still a second apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View view = AppDriver.find(layout(activity.getWindow().getDecorView()), text);
        assertNotNull(text, view);
        // The matched view is often a label inside a clickable row or card, so the loop climbs
        // parents until it reaches one that takes clicks; some ancestor is assumed to be
        // clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling after the click lets the dialogs, activity starts and posted handlers it triggers
        // happen before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> dialogTexts() {
        // Reads the texts of the most recently shown dialog, whichever class shows it.
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static void dialogButton(int id) {
        // The id is looked up only in the latest dialog, not in the activity.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric only records started services, so this drains that queue, creating an
     * AppDownloadService for each intent and calling onStartCommand with flags 0 and start id 1.
     * The loop checks the queue again after each one, so services started while handling are run
     * too.
     */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(AppDownloadService.class, intent).create().startCommand(0, 1);
        }
    }

    void download() {
        runStartedServices();
        // Finishes when the newest collected event has a status of 2 or more; the local-download
        // test asserts that the last event of a finished download has status 2.
        AppDriver.waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).getStatus() >= 2);
    }

    static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start,
        // and it gives null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static ApplicationBFragment page(Activity home) {
        // Returns the first ApplicationBFragment among the activity's top-level fragments, and
        // fails the test when none is attached.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof ApplicationBFragment) {
                return (ApplicationBFragment) f;
            }
        }
        throw new AssertionError("no app tab");
    }

    static void pull(View view) {
        // Builds a downward drag at x 500: down at y 100, six moves at 150, 300, … 900, then up at
        // 900, all stamped with the same time, which the refresh view reads as a pull.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 150; y <= 900; y += 150) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 900, 0));
    }

    @Test
    public void theAppTabShowsTheCatalogueAndSwitchesOrganisation() {
        AppDriver.login("zhangsan", "13800138000");
        Activity home = appTab("待办");
        List<String> texts = texts(home);
        for (String shown : new String[]{"星河科技有限公司", "年度大会", "审批", "通知公告", "报销", "考勤", "更多", "待办", "日程"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        tap(home, "搜索：通知公告");
        // The tapped text is the search box's hint, and the search page is expected as the next
        // started activity.
        assertEquals(AppSearchActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        tap(home, "星河科技有限公司");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second entry of the organisation list, which the id check below expects to
        // be organisation "2".
        shadowOf(dialog).clickOnItem(1);
        AppDriver.waitFor(() -> texts(home).contains("订单"));
        texts = texts(home);
        assertTrue(texts.contains("云帆贸易有限公司") && texts.contains("新品上市") && !texts.contains("报销"));
        // the theme of the new organisation colours the header
        AppDriver.waitFor(() -> ((TextView) home.findViewById(com.zennomex.applicationsb.R.id.tv_org_name)).getCurrentTextColor() == 0xFF333333);
        assertEquals("2", AppCenter.getInstance().getCurrentOrganization().getOrganizationId());
        // a theme that comes before the ads is applied again when a banner ad comes: the background grows
        ViewGroup.LayoutParams background = home.findViewById(com.zennomex.applicationsb.R.id.iv_banner_bg1).getLayoutParams();
        int height = background.height;
        // Reporting no ads first means the theme below arrives while there is no banner.
        page(home).onAppAdsInfo(false, null, null);
        // The theme is posted on RxBus for organisation "2", the current one, and the page picks
        // it up after the looper idles.
        RxBus.get().post(new Gson().fromJson("{success: true, organizationId: '2', mainWiderImage: 'app/api/images/theme-2.png'}", AppTheme.class));
        shadowOf(Looper.getMainLooper()).idle();
        page(home).onAppAdsInfo(true, new ArrayList<>(List.of(new Gson().fromJson(
                "{adStyle: home, adPosition: banner, organizationId: '2', coverImage: 'app/api/images/ad-a11.png'}", AppAdsInfo2.class))), null);
        // The same LayoutParams object is read again, so a changed height shows the background was
        // resized once the banner came in.
        assertNotEquals(height, background.height);
    }

    @Test
    public void pullToRefreshReloadsTheCatalogue() {
        AppDriver.login("zhangsan", "13800138000");
        Activity home = appTab("考勤");
        // the user's common apps change elsewhere
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add("m101");
        ids.add("m102");
        body.add("menuIds", ids);
        // blockingFirst waits for the server's reply, so the server has changed before the pull
        // starts.
        RetrofitClient.getInstance().getService(AppApiService.class).sortCommonMenus("1", body).blockingFirst();
        pull(home.findViewById(com.zennomex.applicationsb.R.id.refresh_view));
        // The expected result is that the grid shows only the two sorted ids, so an app outside
        // them disappears.
        AppDriver.waitFor(() -> !texts(home).contains("考勤"));
        assertTrue(texts(home).contains("报销"));
        assertFalse(page(home).isRefreshing());
    }

    @Test
    public void appsOpenByTheirType() {
        AppDriver.login("zhangsan", "13800138000");
        Activity home = appTab("待办");
        // online: the web container
        tap(home, "审批");
        Intent web = nextStarted(home);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString().contains("https://portal.example.com/approval"));
        // under maintenance: the notice instead
        tap(home, "报修");
        assertTrue(dialogTexts().contains("报修系统升级中，预计今晚 22:00 恢复"));
        // A null here proves the maintenance notice replaced any activity start.
        assertNull(nextStarted(home));
        // react and cloud: downloaded first, then their engines
        tap(home, "会议");
        // Confirming the dialog starts the download service, which download() then runs.
        dialogButton(com.zennomex.baselibrary.R.id.tv_dialog_ok);
        download();
        tap(home, "会议");
        Intent react = nextStarted(home);
        assertEquals(ReactNativeActivity.class.getName(), react.getComponent().getClassName());
        // The bundle path ends in menu id, version and file name, so the downloaded files are kept
        // per app and per version.
        assertTrue(react.getStringExtra("js_bundle_file").endsWith("m104/1.2.0/index.android.bundle"));
        assertEquals("MeetingApp", react.getStringExtra("start_component"));
        tap(home, "资产");
        dialogButton(com.zennomex.baselibrary.R.id.tv_dialog_ok);
        download();
        tap(home, "资产");
        Intent cloud = nextStarted(home);
        assertEquals(CloudAdapterActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals("app.json", cloud.getStringExtra("config_path"));
    }

    @Test
    public void aLocalAppIsDownloadedWithProgressThenOpensFromItsFiles() throws Exception {
        AppDriver.login("zhangsan", "13800138000");
        Activity home = appTab("待办");
        assertTrue(texts(home).contains("4 个应用可更新"));
        tap(home, "报销");
        assertTrue(dialogTexts().containsAll(List.of("发现新应用", "下载", "稍后再说")));
        dialogButton(com.zennomex.baselibrary.R.id.tv_dialog_ok);
        download();
        assertEquals(0, events.get(0).getStatus());
        assertEquals(2, events.get(events.size() - 1).getStatus());
        assertEquals(100, events.get(events.size() - 2).getProgress());
        AppDriver.waitFor(() -> texts(home).contains("3 个应用可更新"));
        tap(home, "报销");
        String url = nextStarted(home).getStringExtra("extra_url");
        assertTrue(url, url.startsWith("file://") && url.endsWith("m102/1.0.1/index.html"));
        // Uri.getPath turns the file URL back into a path, so the file on disk is read and its
        // content checked.
        assertTrue(new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), StandardCharsets.UTF_8).contains("报销 1.0.1"));
    }

    @Test
    public void anOutdatedAppOffersTheUpdateAndAForcedOneHasNoCancel() throws Exception {
        AppDriver.login("zhangsan", "13800138000");
        File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps/m103/2.0.0");
        old.mkdirs();
        Files.write(new File(old, "index.html").toPath(), "考勤 2.0.0".getBytes(StandardCharsets.UTF_8));
        // The row points at the hand-made directory, so the app takes 2.0.0 as the installed
        // version of m103.
        GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().insert(
                new TApplication(null, "m103", "考勤", "local", "2.0.0", "app/api/packages/m103.zip", old.getPath()));
        Activity home = appTab("待办");
        tap(home, "考勤");
        assertTrue(dialogTexts().containsAll(List.of("发现新版本", "重要更新，更新后才能使用", "立即更新")));
        assertFalse(dialogTexts().contains("稍后再说"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        dialogButton(com.zennomex.baselibrary.R.id.tv_dialog_ok);
        download();
        tap(home, "考勤");
        assertTrue(nextStarted(home).getStringExtra("extra_url").endsWith("m103/2.1.0/index.html"));
        assertFalse(old.exists());
    }

    @Test
    public void afterARestartWithAKeptTokenTheOrganisationsAreThere() {
        AppDriver.login("zhangsan", "13800138000");
        // the process ends: memory goes, the settings stay; the server can't be reached now
        Hippius.putConfig("tenant_user_info", null);
        AppCenter.getInstance().clear();
        // With the server stopped, the organisation name shown below can only come from locally
        // kept data.
        backend.stop();
        RuntimeEnvironment.getApplication().onCreate();
        assertNotNull(Hippius.getConfig("user_info"));
        assertNotNull(Hippius.getConfig("global_set_info"));
        Activity home = appTab("星河科技有限公司");
        assertEquals(com.zennomex.mainlibrary.activity.HomeActivity.class, home.getClass());
        // A new server is assigned because the base class's @After stops the backend field.
        backend = AppDriver.startBackend();
    }

    @Test
    public void theNewsCardShowsTheLatestMessagesAndOpensTheirGroup() {
        AppDriver.login("zhangsan", "13800138000");
        Activity home = appTab("待办");
        // the newest message of the user's channels in this organisation that is not withdrawn (IT服务台)
        AppDriver.waitFor(() -> texts(home).contains("服务台工作时间调整"));
        assertFalse(texts(home).contains("已撤回的通知"));
        tap(home, "资讯");
        Intent stream = nextStarted(home);
        assertEquals(com.zennomex.messages.activity.MsgListActivity.class.getName(), stream.getComponent().getClassName());
        // The group is passed as a parcelable extra under the channel page's key, and its id is
        // expected to be g2.
        assertEquals("g2", ((com.zennomex.baselibrary.bean.MsgGroupInfo) stream.getParcelableExtra(
                com.zennomex.messages.activity.ChannelDetailActivity.EXTRA_MSG_GROUP_INFO)).getGroupId());
    }

    @Test
    public void aCardGetsTheMaintenanceOfItsOwnAppWithTheNewsCardFirst() {
        AppDriver.login("zhangsan", "13800138000");
        Activity home = appTab("日程");
        ViewGroup cards = home.findViewById(com.zennomex.applicationsb.R.id.ll_shortcut_container);
        // Child 0 is the news card, so the loop below starts at index 1.
        assertFalse(cards.getChildAt(0) instanceof ShortcutAppView);
        page(home).onMaintenanceInfo();
        for (int i = 1; i < cards.getChildCount(); i++) {
            ShortcutAppView card = (ShortcutAppView) cards.getChildAt(i);
            // The menu id is the failure message, and only the m109 card is expected to be marked.
            assertEquals(card.getMenuId(), "m109".equals(card.getMenuId()), card.isMaintenance());
        }
        // a card's app is downloaded: the cards are built again, the news card stays first
        RxBus.get().post(new AppDownloadEvent(AppDownloadEvent.STATUS_DONE, "https://portal.example.com/schedule", 100));
        // idleFor also runs main-looper tasks due within the next second, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(cards.getChildAt(0) instanceof ShortcutAppView);
    }

    @Test
    public void updateAndNewMarksFollowVersionsAndFlags() {
        AppDriver.login("zhangsan", "13800138000");
        Activity home = appTab("待办");
        CommonAppFragment grid = null;
        for (Fragment f : page(home).getChildFragmentManager().getFragments()) {
            // Keeps the last CommonAppFragment among the child fragments; grid stays null when
            // there is none.
            grid = f instanceof CommonAppFragment ? (CommonAppFragment) f : grid;
        }
        Application online = AppCenter.getInstance().getApplicationByMenuId("m101");
        Application local = AppCenter.getInstance().getApplicationByMenuId("m102");
        assertFalse(grid.needUpdate(online));
        assertTrue(grid.needUpdate(local));
        assertFalse(grid.isNewApp(online));
        assertTrue(grid.isNewApp(local));
        // The search page is built, set up and destroyed before the event is posted, so it has
        // stopped listening when the event arrives.
        AppSearchActivity closed = Robolectric.buildActivity(AppSearchActivity.class).setup().destroy().get();
        GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().insert(
                new TApplication(null, "m102", "报销", "local", "1.0.1", "", "/x"));
        RxBus.get().post(new AppDownloadEvent(AppDownloadEvent.STATUS_DONE, local.getMenuResource(), 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(grid.needUpdate(local));
        assertTrue(closed.needUpdate(local));              // a closed page follows downloads no more
        // Raising the catalogue version above the installed 1.0.1 makes the update mark return.
        local.setMenuVersion("1.0.2");
        assertTrue(grid.needUpdate(local));
        Application more = new Application();
        more.setMenuType("application_type_more");
        assertTrue(grid.isNewApp(more));
    }
}
