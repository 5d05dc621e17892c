/*
 * Exercises the Me tab and the profile pages of a signed-in user against the test backend. setUp
 * logs in before each test. Tests then open the home tab, or open MineActivity directly with the
 * stored user and tenant list, click rows, and drive the pages started for a result through
 * answer. They check both the screen and what the server now holds. Clearing the local user info
 * or reading the profile through the service shows a change was saved on the server and not just
 * on screen. Helpers find the next start of an expected class, crop and upload a picture until the
 * server's image URL changes, and write a small PNG to disk.
 */
package com.zennomex.hippius;

import static com.zennomex.hippius.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.zennomex.applicationsb.activity.AppDownloadSetActivity;
import com.zennomex.applicationsb.activity.DownloadActivity;
import com.zennomex.baselibrary.activity.ClipPictureActivity;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.dto.CollectionMessageRequest;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.loginbaselibrary.LoginManager;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.contacts.R;
import com.zennomex.contacts.activity.*;
import com.zennomex.contacts.net.ApiService;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class MineTest extends BackendTest {

    @Before
    public void setUp() {
        login("zhangsan", "13800138000");
    }

    @Test
    public void theMeTabShowsTheUserAndItsRowsInOrderEachOpeningWhatItNames() {
        Activity home = meTab();
        // The company-and-title line and the last app row load after the tab opens, so both are
        // waited for before all texts are read.
        waitForText(home, "星河科技有限公司  产品经理");
        waitForText(home, "通知公告");
        List<String> texts = texts(home);
        assertTrue(texts.contains("张三"));
        int at = texts.indexOf("通讯录");
        // The seven rows must come in exactly this order, starting at the contacts row.
        assertEquals(List.of("通讯录", "应用管理", "报销", "通知公告", "我的收藏", "设置", "关于"), texts.subList(at, at + 7));
        // the server offers 1.0.3, this is 1.0.2
        assertEquals(View.VISIBLE, row(home, "关于").findViewById(R.id.v_dot).getVisibility());
        // A row with nothing new shows no dot.
        assertEquals(View.GONE, row(home, "通讯录").findViewById(R.id.v_dot).getVisibility());

        clickText(home, "通讯录");
        // Contacts opens for the user's tenant, whose id is 1.
        assertEquals("1", next(home, ContactActivity.class).getStringExtra("tenantId"));
        clickText(home, "应用管理");
        next(home, DownloadActivity.class);
        clickText(home, "设置");
        next(home, AppDownloadSetActivity.class);
        // the app centre's apps for this page open as they do there
        clickText(home.findViewById(R.id.mine_list), "通知公告");
        next(home, com.zennomex.webview.WebActivity.class);
        clickText(home.findViewById(R.id.mine_list), "报销");
        // The reimbursement row opens a dialog instead of a page, and the dialog's text is
        // checked.
        assertTrue(texts(root(ShadowDialog.getLatestDialog())).contains("发现新应用"));
        clickText(home, "关于");
        Activity about = follow(home);
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(texts(about).containsAll(List.of("当前版本 1.0.2", "有新版本 1.0.3")));
        // The about page also shows the server address of the profile call, so one of its texts
        // ends with that path.
        assertTrue(texts(about).stream().anyMatch(t -> t.endsWith("/hipsuser/v1/users/self")));

        // a message collected elsewhere is in the collection until deleted there
        RetrofitClient.getInstance().getService(com.zennomex.messages.net.ApiService.class).collectMessage(new ArrayList<>(List.of(new CollectionMessageRequest(
                "m1", "g1", "2", "{\"messageId\":\"m1\",\"title\":\"季度报告\",\"groupName\":\"公司公告\"}")))).blockingFirst();
        clickText(home, "我的收藏");
        Activity collection = follow(home);
        waitForText(collection, "季度报告");
        assertTrue(texts(collection).contains("公司公告"));
        clickText(collection, "删除");
        // Deleting the only entry makes the empty view visible, and the title is gone.
        waitFor(() -> collection.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertFalse(texts(collection).contains("季度报告"));
    }

    @Test
    public void theProfileSavesNicknameGenderBirthdayAndRegionAndHandsThemBackToTheMePage() {
        Activity home = meTab();
        waitForText(home, "张三");
        home.findViewById(R.id.lyt_user).performClick();
        // The user row starts MineActivity for a result; building it from that intent lets its
        // result be handed back to home later.
        ShadowActivity.IntentForResult started = nextForResult(home, MineActivity.class);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, started.intent).setup().get();
        assertTrue(texts(mine).containsAll(List.of("张三", "13800138000", "星河科技有限公司", "主组织")));

        mine.findViewById(R.id.rlt_nick_name).performClick();
        // answer builds the started page, runs these steps, waits for the page to finish and hands
        // its result back to mine.
        answer(mine, ValueUpdateActivity.class, page -> {
            type(root(page), R.id.edt_value, "小张");
            click(root(page), R.id.tv_action);
        });
        mine.findViewById(R.id.rlt_gender).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_items)).performItemClick(null, 1, 1);
        // Item 1 of the gender list is saved, and its text appears once the update returns.
        waitForText(mine, "女");
        mine.findViewById(R.id.rlt_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(1990);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.np_day)).setValue(20);
        // The three pickers are set and OK saves them; the page then shows the date as
        // year-month-day with a two-digit month and day.
        picker.findViewById(R.id.tv_ok).performClick();
        waitForText(mine, "1990-05-20");
        mine.findViewById(R.id.rlt_region).performClick();
        answer(mine, RegionSelectActivity.class, page -> {
            for (String name : List.of("中国", "上海市", "浦东新区")) {
                // The region page shows one level at a time, and the next level loads after each
                // click, so each name is waited for first.
                waitForText(page, name);
                clickText(page, name);
            }
        });
        // The chosen region is shown as the three names joined by dashes.
        assertTrue(texts(mine).containsAll(List.of("小张", "中国-上海市-浦东新区")));

        mine.onBackPressed();
        // Going back returns the changed user to home, which shows the new nickname from the
        // result alone.
        shadowOf(home).receiveResult(started.intent, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        assertTrue(texts(home).contains("小张"));

        // kept by the server: a new start without the local copy shows them
        Hippius.putConfig("user_info", null);
        waitForText(meTab(), "小张");
        UserInfo user = (UserInfo) Hippius.getConfig("user_info");
        // Gender, birthday and region id must come back from the server as they were saved.
        assertEquals(List.of("0", "1990-05-20", "310115"), List.of(user.getGender(), user.getBirthday(), user.getRegionId()));
    }

    @Test
    public void theAvatarIsCroppedAndUploadedFromCameraAndAlbumAndTheMasterOrganizationIsSet() throws Exception {
        // Camera and image-read permissions are granted and external storage mounted, so both
        // avatar sources can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MineActivity mine = openMine();

        // the device writes the photo where the app asked
        Intent camera = chooseAvatar(mine, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Item 0 asks for a camera capture into a file served by the app's own provider authority.
        assertEquals("com.zennomex.hippius.provider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // The photo is written where the capture was asked to go, under headIcon in the external
        // cache.
        writePicture(new File(mine.getExternalCacheDir(), "headIcon/headIcon.jpg"));
        // the system may build the page again while the camera is open
        mine = Robolectric.buildActivity(MineActivity.class, mine.getIntent()).setup().recreate().get();
        shadowOf(mine).receiveResult(camera, Activity.RESULT_OK, null);
        // cropAndUpload returns only after the server's image URL has changed.
        String first = cropAndUpload(mine);

        Intent album = chooseAvatar(mine, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picked = new File(mine.getCacheDir(), "picked.png");
        writePicture(picked);
        // Item 1 is the album, whose result carries the picked file's URI.
        shadowOf(mine).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String second = cropAndUpload(mine);
        // Each upload gets its own URL, and the second one serves a non-empty file.
        assertNotEquals(first, second);
        try (InputStream in = new URL(second).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        mine.findViewById(R.id.tv_master_tenant_set).performClick();
        answer(mine, MasterTenantSetActivity.class, page -> clickText(page, "云帆贸易有限公司"));
        // The master label sits in the row's parent, so the lookup climbs one more level than row.
        assertEquals(View.VISIBLE, ((View) row(mine, "云帆贸易有限公司").getParent()).findViewById(R.id.tv_master).getVisibility());
        mine.onBackPressed();
        ArrayList<TenantUserInfo> tenants = shadowOf(mine).getResultIntent().getParcelableArrayListExtra(MineActivity.TENANT_USER_INFOS);
        // On back, the tenant list handed to the caller has the master flag moved: 0 on the first
        // organisation and 1 on the second.
        assertEquals(List.of(0, 1), List.of(tenants.get(0).getMasterOrganization(), tenants.get(1).getMasterOrganization()));
    }

    @Test
    public void thePhoneChangesWithTheCodeSentToTheNewOneAndTheSkinIsChosen() {
        MineActivity mine = openMine();
        mine.findViewById(R.id.rlt_phone).performClick();
        // Changing the phone runs the same captcha-then-SMS steps as binding, with the code sent
        // to the new number.
        answer(mine, BindPhoneActivity.class, page -> {
            View root = root(page);
            type(root, R.id.edt_phone, "13700137000");
            click(root, R.id.tv_get_code);
            answerImageCaptcha(backend);
            waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
            type(root, R.id.edt_code, backend.lastSmsCode("13700137000"));
            click(root, R.id.tv_bind_now);
        });
        assertEquals("13700137000", ((TextView) mine.findViewById(R.id.tv_phone)).getText().toString());
        // The server's profile holds the new number too, not just the screen.
        assertEquals("13700137000", backendUser().get("phone").getAsString());

        mine.findViewById(R.id.iv_right).performClick();
        // The right icon opens the background picker with the company name for its preview.
        Intent skin = next(mine, BackGroundImageSetActivity.class);
        assertEquals("星河科技有限公司", skin.getStringExtra("company"));
        Activity skins = Robolectric.buildActivity(BackGroundImageSetActivity.class, skin).setup().get();
        assertTrue(texts(skins).containsAll(List.of("张三", "星河科技有限公司", "产品经理")));
        ((ViewGroup) skins.findViewById(R.id.lyt_backgrounds)).getChildAt(2).performClick();
        // Tapping the third background stores it as the Me page background.
        assertEquals(BackGroundImageSetActivity.BACKGROUNDS[2], BackGroundImageSetActivity.getMineBackground());
    }

    @Test
    public void anInvitationShowsTheJoinTipUntilTheOrganizationIsJoined() {
        String tip = "您有组织邀请尚未加入,点击组织查看";
        assertFalse(texts(openMine()).contains(tip));
        // lisi (no phone: binds one at login) is invited to the second organisation
        com.zennomex.loginbaselibrary.net.ApiService login = RetrofitClient.getInstance().getService(com.zennomex.loginbaselibrary.net.ApiService.class);
        // The Authing token is built as a prefix plus URL-safe Base64 of a JSON username; the
        // reply's token is only good for binding a phone.
        String bindToken = login.authingLogin("authing." + java.util.Base64.getUrlEncoder().encodeToString("{\"username\":\"lisi\"}".getBytes()))
                .blockingFirst().getAccessToken();
        String uuid = RetrofitClient.getInstance().getService(com.zennomex.baselibrary.net.ApiService.class).getImageCaptcha().blockingFirst().getUuid();
        // The image captcha's uuid gives the backend's answer, which yields the key for the SMS
        // code.
        String key = login.getSmsCaptcha("+86", "13700137001", backend.captchaAnswer(uuid), uuid, "image").blockingFirst().getCaptchaKey();
        // Binding returns a full login, which is saved as the current session so openMine shows
        // this account.
        LoginManager.saveLogin(login.bindPhone(key, backend.lastSmsCode("13700137001"), "13700137001", "+86", bindToken).blockingFirst());

        MineActivity mine = openMine();
        // This account has a pending invitation, so the tip and the not-joined label both show.
        assertTrue(texts(mine).containsAll(List.of(tip, "云帆贸易有限公司", "未加入")));
        clickText(mine, "云帆贸易有限公司");
        answer(mine, TenantUserActivity.class, tenant -> {
            assertTrue(texts(tenant).containsAll(List.of("李四", "YF003", "顾问", "未加入")));
            clickText(tenant, "加入该组织");
            waitForText(tenant, "已加入");
            // Going back finishes the tenant page, which lets answer return its result to mine.
            tenant.onBackPressed();
        });
        // Once the organisation is joined, neither the tip nor the not-joined label remains.
        assertFalse(texts(mine).contains(tip) || texts(mine).contains("未加入"));
    }

    /**
     * Drains the starts recorded so far, so later next and follow calls see only those from the
     * new home page; then it selects tab 4 and idles the looper so the tab's content is built.
     */
    private static Activity meTab() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Activity home = launch();
        ((TabLayout) home.findViewById(R.id.tl_home)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }
    @Test
    public void aPageClosedWhileSavingShowsNoSpinner() {
        // A controller is kept for a second profile page, so it can be destroyed while a save is
        // in flight.
        ActivityController<MineActivity> page = Robolectric.buildActivity(MineActivity.class, openMine().getIntent()).setup();
        page.get().findViewById(R.id.rlt_gender).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_items)).performItemClick(null, 1, 1);
        page.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Destroying the page before the gender save returns, then running a second of main-looper
        // time, must leave the latest dialog hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the profile page directly with the user and tenant list saved at login.
     */
    @SuppressWarnings("unchecked")
    private static MineActivity openMine() {
        Intent intent = new Intent(Hippius.getApplicationContext(), MineActivity.class)
                .putExtra(MineActivity.USER_INFO, (UserInfo) Hippius.getConfig("user_info"))
                .putParcelableArrayListExtra(MineActivity.TENANT_USER_INFOS, (ArrayList<TenantUserInfo>) Hippius.getConfig("tenant_user_info"));
        return Robolectric.buildActivity(MineActivity.class, intent).setup().get();
    }

    /**
     * Pops the next recorded start and fails unless it targets the expected class.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Delivers the page's result code and intent to the starting activity, then idles the looper
     * so its result handler has run before the caller checks the screen.
     */
    private static void answer(Activity activity, Class<? extends Activity> expected, Consumer<Activity> page) {
        ShadowActivity.IntentForResult started = nextForResult(activity, expected);
        Activity screen = Robolectric.buildActivity(expected, started.intent).setup().get();
        page.accept(screen);
        waitFor(screen::isFinishing);
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next start for a result of that screen (starts made before it are passed over). */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity, Class<? extends Activity> expected) {
        ShadowActivity.IntentForResult started;
        // Starts without a component, such as the camera or album intents, are skipped along with
        // those for other classes.
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && (started.intent.getComponent() == null || !expected.getName().equals(started.intent.getComponent().getClassName())));
        assertNotNull(expected.getName() + " was not started", started);
        return started;
    }

    /**
     * Opens the avatar choices and picks one by position (0 camera, 1 album here), returning the
     * intent started for the result.
     */
    private static Intent chooseAvatar(MineActivity mine, int item) {
        mine.findViewById(R.id.rlt_avatar).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_items)).performItemClick(null, item, item);
        return shadowOf(mine).getNextStartedActivityForResult().intent;
    }

    private static String cropAndUpload(MineActivity mine) {
        // String.valueOf turns a missing or null imageUrl into the text "null", so the wait also
        // works for an account with no avatar yet.
        String before = String.valueOf(backendUser().get("imageUrl"));
        answer(mine, ClipPictureActivity.class, page -> page.findViewById(R.id.tv_ok).performClick());
        waitFor(() -> !String.valueOf(backendUser().get("imageUrl")).equals(before));
        return backendUser().get("imageUrl").getAsString();
    }

    /**
     * Fetches the profile from the server on each call, bypassing the locally stored user info.
     */
    private static JsonObject backendUser() {
        return RetrofitClient.getInstance().getService(ApiService.class).getSelf().blockingFirst().getAsJsonObject("userInfo");
    }

    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is 640 by 480 with every pixel zero; PNG ignores the quality value of
            // 100.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Returns the parent of the laid-out view with this text, so sibling views such as the dot can
     * be looked up from it.
     */
    private static View row(Activity activity, String text) {
        return (View) find(laidOut(root(activity)), text).getParent();
    }
}
