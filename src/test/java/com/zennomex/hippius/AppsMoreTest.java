/*
 * Robolectric tests of the app-center screens: the more-apps page, app search, the download
 * manager, download settings and card management, run as a BackendTest. Each test starts logged in
 * with the app center's categories loaded. The helpers lay out a RecyclerView at a fixed size so
 * its rows exist, then read rows as joined text, tap a row or one of its views, send drag
 * gestures, or call the list's ItemTouchHelper move directly. Expected names, versions and orders
 * follow the data the backend serves. Several tests also check state shared across screens through
 * AppCenter and SPConfig.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.activity.AppDownloadSetActivity;
import com.zennomex.applicationsb.activity.AppSearchActivity;
import com.zennomex.applicationsb.activity.ApplicationActivity;
import com.zennomex.applicationsb.activity.CardManageActivity;
import com.zennomex.applicationsb.activity.DownloadActivity;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TApplication;
import com.zennomex.baselibrary.service.AppDownloadService;
import com.zennomex.baselibrary.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppsMoreTest extends BackendTest {

    /**
     * Refreshes after logging in and waits until the category menus are non-empty, so every test
     * starts from loaded data. The wait is bounded by AppDriver.waitFor's 10 seconds.
     */
    @Before
    public void setUp() {
        AppDriver.login("zhangsan", "13800138000");
        AppCenter.getInstance().refresh();
        AppDriver.waitFor(() -> !AppCenter.getInstance().getCategoryMenus().isEmpty());
    }

    /**
     * Uses an explicit intent. AppDriver then follows any activity that this one starts during
     * setup.
     */
    private static Activity start(Class<? extends Activity> cls) {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        shadowOf(Looper.getMainLooper()).idle();
        // The height is fixed at exactly 6000 so the list lays out as many rows as fit. Only
        // attached children are read, so items beyond 6000 pixels would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    private static List<String> rows(Activity activity, int id) {
        RecyclerView list = list(activity, id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row's texts are joined with spaces, for example "报销 移除" for a name followed by its
            // operation.
            rows.add(String.join(" ", AppDriver.texts(list.getChildAt(i))));
        }
        return rows;
    }

    private static List<String> grid(Activity activity, int id) {
        RecyclerView list = list(activity, id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without tv_app_name fall back to all their texts joined.
            android.widget.TextView name = list.getChildAt(i).findViewById(R.id.tv_app_name);
            names.add(name != null ? name.getText().toString() : String.join(" ", AppDriver.texts(list.getChildAt(i))));
        }
        return names;
    }

    private static void tap(Activity activity, int listId, String text, int viewId) {
        RecyclerView list = list(activity, listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only the first row holding the exact text is used. A viewId of 0 clicks the row
            // itself; otherwise the click goes to the row's child with that id.
            if (AppDriver.texts(row).contains(text)) {
                (viewId == 0 ? row : row.findViewById(viewId)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure message lists the rows so a missing entry is easy to see.
        throw new AssertionError(text + " not in " + rows(activity, listId));
    }

    private static void typeSearch(Activity search, String text) {
        AppDriver.type(search.getWindow().getDecorView(), R.id.edt_search, text);
        // Advances the looper 500 ms so work posted with a delay after typing has run before rows
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<String> names(List<Application> apps) {
        List<String> names = new ArrayList<>();
        for (Application app : apps) {
            names.add(app.getMenuName());
        }
        return names;
    }

    private static void refreshAppCenter() {
        // Clearing the list first makes the wait meaningful, because the old non-empty list would
        // otherwise satisfy it at once.
        AppCenter.getInstance().getCategoryMenus().clear();
        AppCenter.getInstance().refresh();
        AppDriver.waitFor(() -> !AppCenter.getInstance().getCategoryMenus().isEmpty());
    }

    @Test
    public void moreShowsAllAppsByCategoryAndTabsFollowTheList() {
        // company news is not shown, and moves no category's place
        AppCenter.getInstance().getCategoryMenus().get(0).getMenuVersionDTOList().add(new Gson().fromJson("{\"menuCode\":\"company_news\"}", Application.class));
        Activity more = start(ApplicationActivity.class);
        TabLayout tabs = more.findViewById(R.id.tab_menu);
        // The extra entry adds no tab, and the grid order checked next is unchanged by it.
        assertEquals(2, tabs.getTabCount());
        List<String> grid = grid(more, R.id.rcv_apps);
        assertEquals("审批", grid.get(0));
        assertTrue(grid.indexOf("行政服务") > grid.indexOf("考勤"));
        RecyclerView apps = more.findViewById(R.id.rcv_apps);
        GridLayoutManager layout = (GridLayoutManager) apps.getLayoutManager();
        // Shrinking the list to 600 px means not all items fit, so scrolling changes the first
        // visible position.
        apps.layout(0, 0, 1080, 600);

        tabs.getTabAt(1).select();
        // The 2-second idle lets the scroll started by the tab selection finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(grid.indexOf("行政服务"), layout.findFirstVisibleItemPosition());

        // the user drags the list back to its top: the first tab is selected
        drag(apps, 100, 1500);
        assertEquals(0, layout.findFirstVisibleItemPosition());
        assertEquals(0, tabs.getSelectedTabPosition());
        // and up until the second category's title is at the top: its tab
        drag(apps, 1500, 100);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // Steps are 50 px, with the sign following the direction. The loop runs while y has not
        // passed toY. For example, 100 to 1500 sends moves at 100, 150, …, 1500, which is 29
        // moves, each 1 ms later per pixel travelled.
        int step = toY > fromY ? 50 : -50;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        for (int y = fromY; (toY - y) * step >= 0; y += step) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.abs(y - fromY), MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        // The up event comes 10 ms after the last move. The 2-second idle then lets any fling
        // settle and the tabs follow.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.abs(toY - fromY) + 10, MotionEvent.ACTION_UP, 200, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void move(Activity activity, int from, int to) throws Exception {
        RecyclerView common = list(activity, R.id.rcv_common_apps);
        // Reads ItemTouchHelper's private mCallback by reflection. The helper is assumed to be the
        // list's first item decoration. onMove is called just as a drag would call it. Both
        // positions need bound view holders.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(common.getItemDecorationAt(0)))
                .onMove(common, common.findViewHolderForAdapterPosition(from), common.findViewHolderForAdapterPosition(to));
    }

    @Test
    public void editModeAddsRemovesAndMovesCommonAppsAndFinishingSavesTheOrder() throws Exception {
        Activity more = start(ApplicationActivity.class);
        // The first tv_action click enters edit mode. The later click finishes it and saves.
        AppDriver.click(AppDriver.root(more), R.id.tv_action);
        tap(more, R.id.rcv_common_apps, "审批", 0);           // a top-flag app of the menu page stays
        tap(more, R.id.rcv_apps, "报销", 0);                  // common already: not added again
        tap(more, R.id.rcv_common_apps, "报修", 0);           // removed: the full grid offers it again
        // The six common apps that remain after "报修" is removed.
        assertEquals(Arrays.asList("审批", "通知公告", "报销", "考勤", "会议", "资产"), grid(more, R.id.rcv_common_apps));
        tap(more, R.id.rcv_apps, "报修", 0);
        tap(more, R.id.rcv_apps, "报修", 0);                  // added once only
        // Moves "报修", which was appended at position 6, to position 2.
        move(more, 6, 2);
        List<String> order = Arrays.asList("审批", "通知公告", "报修", "报销", "考勤", "会议", "资产");
        assertEquals(order, grid(more, R.id.rcv_common_apps));
        AppDriver.click(AppDriver.root(more), R.id.tv_action);
        // Waits until AppCenter holds the saved order. Reloading from the backend afterwards shows
        // the server kept it.
        AppDriver.waitFor(() -> names(AppCenter.getInstance().getCommonApps()).equals(order));
        refreshAppCenter();
        assertEquals(order, names(AppCenter.getInstance().getCommonApps()));
    }

    @Test
    public void searchFindsAppsAsTypedKeepsTenNamesOfHistoryAndShowsHotApps() {
        // Seeds ten history keys, each stored as "key&0&". The taps 报修, 报销, 报修 give: 报修,k1…k9 (k10
        // dropped); then 报销,报修,k1…k8; then 报修 moves to the front: 报修,报销,k1…k8. That is still ten,
        // with no duplicate.
        SPConfig.putString("sp_app_search_keys", "k1&0&k2&0&k3&0&k4&0&k5&0&k6&0&k7&0&k8&0&k9&0&k10&0&");
        Activity search = start(AppSearchActivity.class);
        View root = search.getWindow().getDecorView();
        // With an empty search, the hot apps are listed.
        assertEquals(Arrays.asList("通知公告", "审批", "考勤", "报销", "待办"), rows(search, R.id.rcv_hot_history));
        typeSearch(search, "报");
        assertEquals(Arrays.asList("报销", "报修"), rows(search, R.id.rcv_apps));
        tap(search, R.id.rcv_apps, "报修", 0);
        tap(search, R.id.rcv_apps, "报销", 0);
        tap(search, R.id.rcv_apps, "报修", 0);
        typeSearch(search, "");
        assertEquals(Arrays.asList("报修", "报销", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8"), rows(search, R.id.rcv_search_history));
        assertEquals("报修&0&报销&0&k1&0&k2&0&k3&0&k4&0&k5&0&k6&0&k7&0&k8&0&", SPConfig.getString("sp_app_search_keys", ""));

        // A term with no matches shows the empty view and no rows.
        typeSearch(search, "不存在");
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_view).getVisibility());
        assertTrue(rows(search, R.id.rcv_apps).isEmpty());
        typeSearch(search, "");
        assertEquals(View.GONE, root.findViewById(R.id.empty_view).getVisibility());
        // tv_delete clears the stored keys and hides the history list.
        AppDriver.click(root, R.id.tv_delete);
        assertEquals("", SPConfig.getString("sp_app_search_keys", ""));
        assertEquals(View.GONE, root.findViewById(R.id.rcv_search_history).getVisibility());
        // Tapping a hot app fills the search. After the delay, only that app is listed.
        tap(search, R.id.rcv_hot_history, "考勤", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("考勤"), rows(search, R.id.rcv_apps));
    }

    @Test
    public void searchInEditModeAddsAndRemovesCommonAppsAndTheAreaPageFindsAreaAppsOnly() {
        Activity more = start(ApplicationActivity.class);
        AppDriver.click(AppDriver.root(more), R.id.tv_action);
        // Opening search from edit mode starts the search activity, which follow picks up.
        more.findViewById(R.id.ll_search).performClick();
        Activity search = AppDriver.follow(more);
        typeSearch(search, "报");
        // In this mode each row carries an operation: "移除" for apps already common.
        assertEquals(Arrays.asList("报销 移除", "报修 移除"), rows(search, R.id.rcv_apps));
        // Removing here also changes the more page's common list, because both screens show the
        // same shared data.
        tap(search, R.id.rcv_apps, "报修", R.id.tv_operation);
        assertFalse(grid(more, R.id.rcv_common_apps).contains("报修"));
        assertEquals(Arrays.asList("报销 移除", "报修 添加"), rows(search, R.id.rcv_apps));
        tap(search, R.id.rcv_apps, "报修", R.id.tv_operation);
        // Adding it back appends it at position 6.
        assertEquals("报修", grid(more, R.id.rcv_common_apps).get(6));
        typeSearch(search, "审批");
        assertEquals(Arrays.asList("审批"), rows(search, R.id.rcv_apps));   // a top-flag common app offers nothing

        // Search opened from card management lists only area apps: "报" finds none, while "日" finds
        // "日程".
        Activity cards = start(CardManageActivity.class);
        cards.findViewById(R.id.ll_search).performClick();
        Activity areaSearch = AppDriver.follow(cards);
        typeSearch(areaSearch, "报");
        assertTrue(rows(areaSearch, R.id.rcv_apps).isEmpty());
        typeSearch(areaSearch, "日");
        assertEquals(Arrays.asList("日程"), rows(areaSearch, R.id.rcv_apps));
    }

    private static void copyOnDevice(String menuId, String version) {
        // Inserts a local record with a version and files path, so the download screen treats the
        // app as installed at that version.
        GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().insert(new TApplication(null, menuId, menuId, "local",
                version, "app/api/packages/" + menuId + ".zip", RuntimeEnvironment.getApplication().getFilesDir() + "/apps/" + menuId));
    }

    private static Intent nextService() {
        // Takes the next started-service intent, or null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void downloadManagerListsUpdatesFirstThenUpdatesOpensUninstallsPausesAndUpdatesAll() {
        copyOnDevice("m103", "2.0.0");   // an older 考勤
        copyOnDevice("m105", "1.0.0");   // 资产 as it is now
        Activity downloads = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra(DownloadActivity.EXTRA_TYPE, "app"));
        // Apps with updates are listed first, then apps not installed, then up-to-date ones.
        assertEquals(Arrays.asList("考勤 V2.1.0 版本详情 卸载 更新", "报销 V1.0.1 下载", "会议 V1.2.0 下载", "资产 V1.0.0 卸载 打开"),
                rows(downloads, R.id.rcv_apps));

        tap(downloads, R.id.rcv_apps, "考勤", R.id.tv_action);
        // Tapping update switches the row to pause with 0% progress.
        assertEquals("考勤 V2.1.0 版本详情 卸载 暂停 0%", rows(downloads, R.id.rcv_apps).get(0));
        AppsTest.runStartedServices();
        AppDriver.waitFor(() -> rows(downloads, R.id.rcv_apps).get(0).equals("考勤 V2.1.0 版本详情 卸载 打开"));
        // Polls until isFastClick reports false, then idles another second so the next tap is not
        // taken as a fast click.
        while (Utils.isFastClick()) {                  // the last tap (of any test) is long past
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(downloads, R.id.rcv_apps, "考勤", R.id.tv_action);
        assertTrue(shadowOf(downloads).getNextStartedActivity().getStringExtra("extra_url").startsWith("file://"));
        tap(downloads, R.id.rcv_apps, "考勤", R.id.tv_version_detail);
        assertTrue(shadowOf(downloads).getNextStartedActivity().getStringExtra("extra_url").endsWith("/versions"));
        tap(downloads, R.id.rcv_apps, "考勤", R.id.tv_uninstall);
        // After uninstalling, the row offers download again.
        assertEquals("考勤 V2.1.0 版本详情 下载", rows(downloads, R.id.rcv_apps).get(0));

        tap(downloads, R.id.rcv_apps, "报销", R.id.tv_action);
        // Discards the service intent from the first tap, so the next one taken belongs to the
        // second tap, which pauses m102.
        nextService();
        tap(downloads, R.id.rcv_apps, "报销", R.id.tv_action);
        Intent pause = nextService();
        assertEquals(AppDownloadService.ACTION_PAUSE, pause.getIntExtra(AppDownloadService.EXTRA_ACTION, -1));
        assertEquals("m102", ((Application) pause.getParcelableExtra(AppDownloadService.EXTRA_APP)).getMenuId());
        AppDriver.click(AppDriver.root(downloads), R.id.tv_update_all);
        Intent all = nextService();
        // Update-all sends a single intent carrying a list and no single-app extra.
        assertFalse(all.hasExtra(AppDownloadService.EXTRA_APP));
        assertEquals(Arrays.asList("考勤", "会议"), names((ArrayList<Application>) all.getSerializableExtra(AppDownloadService.EXTRA_APP_LIST)));
        // The third row, 会议, is now downloading.
        assertEquals("会议 V1.2.0 暂停 0%", rows(downloads, R.id.rcv_apps).get(2));
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network type that connectivity checks read.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void downloadSettingsAreStoredAndDecideWhetherOutdatedAppsDownloadByThemselves() {
        Activity settings = start(AppDownloadSetActivity.class);
        View wifi = settings.findViewById(R.id.switch_wifi);
        View g = settings.findViewById(R.id.switch_g);
        assertTrue(((com.zennomex.baselibrary.widget.SwitchView) wifi).isOpened());
        assertFalse(((com.zennomex.baselibrary.widget.SwitchView) g).isOpened());
        copyOnDevice("m103", "2.0.0");
        network(ConnectivityManager.TYPE_MOBILE);
        // Drains queued service intents so the later checks see only new ones.
        while (nextService() != null) {
            continue;
        }
        refreshAppCenter();
        // By default Wi-Fi updates are on and mobile updates are off, so the outdated m103 is not
        // updated on mobile data.
        assertEquals(null, nextService());                 // not on mobile data by default

        // Each switch click flips its stored preference, as the next two asserts show.
        g.performClick();
        wifi.performClick();
        assertTrue(SPConfig.getBoolean("sp_app_auto_update_when_g", false));
        assertFalse(SPConfig.getBoolean("sp_app_auto_update_when_wifi", true));
        refreshAppCenter();
        // With mobile updates allowed, a refresh starts the update service for the outdated app.
        assertEquals(Arrays.asList("考勤"), names((ArrayList<Application>) nextService().getSerializableExtra(AppDownloadService.EXTRA_APP_LIST)));
        network(ConnectivityManager.TYPE_WIFI);
        refreshAppCenter();
        // On Wi-Fi, with Wi-Fi updates now switched off, nothing starts.
        assertEquals(null, nextService());
    }

    @Test
    public void cardManagementHidesAndOrdersTheCardsOfTheAppTab() throws Exception {
        // The starting order of the app tab's cards, as the backend serves it.
        assertEquals(Arrays.asList("待办", "日程"), names(AppCenter.getInstance().getShortcutApps()));
        Activity cards = start(CardManageActivity.class);
        assertEquals(Arrays.asList("待办", "日程"), grid(cards, R.id.rcv_common_apps));
        AppDriver.click(AppDriver.root(cards), R.id.tv_action);
        // In edit mode, moves the card at position 1 to 0. Finishing saves the new order to
        // AppCenter.
        move(cards, 1, 0);
        AppDriver.click(AppDriver.root(cards), R.id.tv_action);
        AppDriver.waitFor(() -> names(AppCenter.getInstance().getShortcutApps()).equals(Arrays.asList("日程", "待办")));

        AppDriver.click(AppDriver.root(cards), R.id.tv_action);
        // Tapping a card in edit mode hides it, so after finishing only "日程" remains.
        tap(cards, R.id.rcv_common_apps, "待办", 0);
        AppDriver.click(AppDriver.root(cards), R.id.tv_action);
        AppDriver.waitFor(() -> names(AppCenter.getInstance().getShortcutApps()).equals(Arrays.asList("日程")));
    }
}
