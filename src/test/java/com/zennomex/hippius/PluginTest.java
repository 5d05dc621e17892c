/*
 * Exercises the web container's native plug-ins end to end under Robolectric by playing the page's
 * side of the JS bridge. `openPage` builds a `WebActivity` and keeps its activity and `WebView`.
 * `call` then invokes `exec` on the "HippiusNative" interface reflectively, passing a plugin, an
 * action, JSON arguments and a fresh callback id. `answerTo` idles the main looper and parses the
 * last evaluated script as `hippius.callback(id, success, payload)` into an "ok:" or "error:"
 * string. Helpers fake the device: granted permissions, location fixes pushed through the shadow
 * `LocationManager`, and gallery images served by a small content provider. Because `host`,
 * `webView` and `callId` are filled in by `openPage` and `call`, `openPage` must run before any
 * bridge call.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.allpermission.permissions.XXPermissions;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.imagepicker.MultiImageChooserActivity;
import com.zennomex.locationbridge.LocationFactory;
import com.zennomex.locationbridge.gaode.GaodeLocation;
import com.zennomex.locationbridge.os.AndroidOSLocation;
import com.zennomex.locationbridge.utils.Gps;
import com.zennomex.locationbridge.utils.LocationUtil;
import com.zennomex.mainlibrary.activity.HomeActivity;

import com.zennomex.webview.WebActivity;
import com.zennomex.webview.WebViewFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A page in the web container calls the native plug-ins through the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    /**
     * The three groups are the callback id, the success flag and the raw payload. `DOTALL` lets a
     * payload span lines, and `$` ties the closing parenthesis to the end of the script. For
     * example, `hippius.callback("cb5",true,{"exist":"N"})` yields "cb5", "true" and
     * `{"exist":"N"}`.
     */
    private static final Pattern ANSWER = Pattern.compile("hippius\\.callback\\(\"([^\"]*)\",(true|false),(.*)\\)$", Pattern.DOTALL);

    private Activity host;
    private WebView webView;
    /**
     * Counts bridge calls to build the ids "cb1", "cb2" and so on. JUnit makes a new instance for
     * each test, so ids restart with every test.
     */
    private int calls;
    /**
     * Id of the latest call. `answer()` only accepts a callback carrying this id, so a leftover
     * callback from an earlier call reads as null.
     */
    private String callId;
    /**
     * Set only by `businessCard`, so `tearDown` has something to stop only in the tests that use
     * the backend.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // `lastClickTime` is static and survives from one test to the next in the same JVM, so it
        // is reset to zero before each test.
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // The cache is static and outlives each test's fresh application, so it is emptied before
        // any file URI is built again.
        Field roots = FileProvider.class.getDeclaredField("sCache"); // per-authority roots: this test's data directory
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // `getBaseInfo` must hand this exact token back to the page.
        Hippius.setAccessToken("token");
        SPConfig.putBoolean("sp_guide_shown", true);
    }

    @After
    public void tearDown() {
        // Undoes the trampoline IO scheduler installed by `businessCard`, so synchronous IO does
        // not leak into later tests.
        RxJavaPlugins.reset();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void baseInfoAndTheRulesOfTheBaseActions() throws Exception {
        // Stored before the page opens, so `getBaseInfo` can read the user id back.
        SPConfig.putString("sp_userid", "10001");
        openPage();
        // `substring(3)` strips the "ok:" prefix; this is only valid when the call succeeds.
        JSONObject info = new JSONObject(call("BaseBridge", "getBaseInfo", "{}").substring(3));
        assertEquals("token", info.getString("token"));
        assertEquals("10001", Utils.de(info.getString("userIdEncrypted"), "hipspfm"));
        // "m1" is the `extra_menu_id` that `openPage` puts on the intent.
        assertEquals("m1", info.getString("menuId"));
        assertEquals("error:menuId and menuCode cannot be empty at the same time", call("BaseBridge", "startApplication", "{}"));
        // Runs the main looper's tasks due within the next second before the second
        // `startApplication` call is made.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("error:application not find!", call("BaseBridge", "startApplication", "{\"menuId\":\"none\"}"));
        assertEquals("error:tenantId should not null", call("BaseBridge", "gotoUserDetail", "{\"employeeId\":\"E1001\"}"));
        assertEquals("error:need employeeNum or employeeId", call("BaseBridge", "gotoUserDetail", "{\"tenantId\":\"1\"}"));
        assertEquals("ok:{\"exist\":\"N\"}", call("BaseBridge", "checkAppExist", "{\"bundleId\":\"com.example.none\"}"));
        assertEquals("ok:set success", call("BaseBridge", "setNativeTitle", "{\"title\":\"新标题\"}"));
        // The new title must appear as text somewhere in the host window's view tree.
        assertTrue(AppDriver.texts(host.getWindow().getDecorView()).contains("新标题"));
        call("BaseBridge", "setOrientation", "{\"orientation\":\"landscape\"}");
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
        call("BaseBridge", "setOrientation", "{\"orientation\":\"auto\"}");
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR, host.getRequestedOrientation());
    }

    @Test
    public void fontScaleIsStoredAndScreensAreBuiltInIt() {
        // The home screen is built first, so its tab text size can be measured at the current font
        // scale.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        float before = ((TextView) home.get().findViewById(com.zennomex.mainlibrary.R.id.tv_tab)).getTextSize();
        home.pause().stop(); // a sub-app's page over home
        openPage();
        // Keeps the first home instance so the test can later check that the font change destroyed
        // it.
        HomeActivity old = home.get();

        assertEquals("ok:set fontScale success", call("FontScaleBridge", "fontScale", "{\"fontScale\":1.5}"));
        // Returning to home and idling lets any pending recreation run. The new tab text must then
        // be more than 1.4 times larger; this is a margin under the exact factor of 1.5.
        home.restart().start().resume(); // back on home
        idle();
        assertTrue(old.isDestroyed());
        assertTrue(((TextView) home.get().findViewById(com.zennomex.mainlibrary.R.id.tv_tab)).getTextSize() > before * 1.4f);
        assertEquals("ok:1.5", call("FontScaleBridge", "getFontScaleSize", "{}"));
    }

    @Test
    public void getPicturesAnswersThePickedImagesScaled() throws Exception {
        // The images are 800x600 and the bounds are 200x200. Scaling keeps the aspect ratio with
        // factor min(200/800, 200/600) = 0.25, which gives the 200x150 file asserted at the end.
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        deviceImages(800, 600, 2);
        openPage();
        // No answer is expected yet; it only comes once the chooser's result returns to the host.
        assertNull(call("ImagePickerBridge", "getPictures", "{\"maxImages\":1,\"width\":200,\"height\":200,\"quality\":80}"));

        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MultiImageChooserActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(MultiImageChooserActivity.class, request.intent).setup().get();
        RecyclerView grid = chooser.findViewById(com.zennomex.baselibrary.R.id.rv_picker_images);
        // The grid needs a measure and layout pass (done in `tap`) before its children exist to
        // click.
        tap(grid, 0);
        tap(grid, 1); // past maxImages: refused
        AppDriver.click(chooser.getWindow().getDecorView(), com.zennomex.baselibrary.R.id.tv_picker_done);
        // Delivers the chooser's result code and intent to the web activity, as the system would
        // after `finish`.
        shadowOf(host).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        JSONArray files = new JSONArray(answer().substring(3));
        assertEquals(1, files.length());
        assertTrue(files.getString(0).startsWith("hippiusFile:///"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files.getString(0).substring("hippiusFile://".length()), size);
        assertEquals(200, size.outWidth);
        assertEquals(150, size.outHeight);
    }

    @Test
    public void aDeniedPermissionAnswersThePluginsError() {
        // No permission was granted, so `getPictures` has to request `READ_MEDIA_IMAGES` first;
        // denying it must come back as the plug-in's error.
        openPage();
        call("ImagePickerBridge", "getPictures", "{}");
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("error:取消请求权限", answer());
    }

    @Test
    public void choosePictureAnswersTheCloudsReadingOfTheCroppedCard() throws Exception {
        // Builds a 600x360 white card with a 340x340 QR code drawn 10 px in from the top-left
        // corner. The UTF-8 hint lets the Chinese vCard fields be encoded.
        Bitmap code = Bitmap.createBitmap(600, 360, Bitmap.Config.ARGB_8888);
        code.eraseColor(0xFFFFFFFF);
        BitMatrix matrix = new QRCodeWriter().encode("BEGIN:VCARD\nVERSION:3.0\nFN:张三\nORG:星河科技有限公司\nTITLE:产品经理\n"
                + "TEL;TYPE=CELL:13800138000\nEMAIL:zhangsan@example.com\nADR:;;世纪大道100号;上海;;;\nEND:VCARD", BarcodeFormat.QR_CODE, 340, 340,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int x = 0; x < 340; x++) {
            for (int y = 0; y < 340; y++) {
                code.setPixel(x + 10, y + 10, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        code.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The expected JSON shows how the vCard is mapped: the ADR parts become one string joined
        // by a newline, `TEL;TYPE=CELL` goes to MOBILE, FN to NAME and ORG to COMPANY. Every other
        // key is an empty array.
        assertEquals("{\"ADDR\":[\"世纪大道100号\\n上海\"],\"FAX\":[],\"MOBILE\":[\"13800138000\"],\"NAME\":[\"张三\"],\"PC\":[],\"URL\":[],"
                + "\"TEL\":[],\"COMPANY\":[\"星河科技有限公司\"],\"TITLE\":[\"产品经理\"],\"EMAIL\":[\"zhangsan@example.com\"]}",
                businessCard(out.toByteArray()).substring(3));
    }

    @Test
    public void theCloudsErrorsComeBackToThePage() throws Exception {
        // A 10x10 crop is rejected for its size. A blank 600x360 crop is accepted and yields empty
        // fields.
        assertEquals("error:image size error", businessCard(jpeg(10, 10)));
        // a card without a code: every field empty
        assertEquals("ok:{\"ADDR\":[],\"FAX\":[],\"MOBILE\":[],\"NAME\":[],\"PC\":[],\"URL\":[],\"TEL\":[],\"COMPANY\":[],\"TITLE\":[],\"EMAIL\":[]}",
                businessCard(jpeg(600, 360)));
        // The static key is replaced to force the token error. The `finally` block restores it
        // even when the assertion fails, so later tests see the usual key.
        Constants.OCR_SECRET_KEY = "wrong";
        try {
            assertEquals("error:get baidu token error, check apiKey android apiSecret", businessCard(jpeg(600, 360)));
        } finally {
            Constants.OCR_SECRET_KEY = "hippius-ocr-secret";
        }
        // With invalid data disallowed, the shadow decoder no longer returns a bitmap for a single
        // byte, which produces the format error.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertEquals("error:image format error", businessCard(new byte[1]));
        // Reuses the page left open by the last `businessCard` call; this time the picker result
        // is cancelled.
        call("BusinessCardBridge", "choosePicture", "{}");                    // and the user cancels
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("error:user cancel", answer());
    }

    /**
     * Plays the whole business-card flow and returns the page's answer. It picks a 900x540 gallery
     * image and accepts the crop request, then writes `cropped` into the crop's output file as if
     * it were the cropped picture. Each call starts a backend and opens a new page.
     */
    private String businessCard(byte[] cropped) throws Exception {
        backend = AppDriver.startBackend();
        // the token comes while the user picks and crops: here at once
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        Uri picked = deviceImages(900, 540, 1);
        openPage();
        // External storage is reported as mounted before `choosePicture` runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        call("BusinessCardBridge", "choosePicture", "{}");
        Intent choose = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        shadowOf(host).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(picked));
        // Lets the host handle the picked image and start the crop activity before the test looks
        // for it.
        idle();
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file in `EXTRA_OUTPUT`; the test writes there directly.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream os = new FileOutputStream(out)) {
            os.write(cropped);
        }
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, null);
        // Polls until a callback for this call's id shows up, since the result may arrive after
        // the first idle. Each poll runs the main looper through `answer()`.
        AppDriver.waitFor(() -> answer() != null);
        return answer();
    }

    @Test
    public void locationAnswersTheOsFixInThePagesCoordinates() throws Exception {
        grant(XXPermissions.getLocationPermissions());
        fix(LocationManager.GPS_PROVIDER, 39.9087, 116.3975);
        openPage();
        assertEquals(39.9087, lat(call("LocationBridge", "location", "{}")), 1e-9);
        JSONObject gcj = new JSONObject(call("LocationBridge", "location", "{\"type\":\"gcj02\"}").substring(3));
        Gps expected = LocationUtil.wgs84_To_Gcj02(39.9087, 116.3975);
        assertEquals(expected.lat, gcj.getDouble("latitude"), 1e-9);
        assertEquals(expected.lon, gcj.getDouble("longitude"), 1e-9);
    }

    @Test
    public void continuousBaiduLocationKeepsAnsweringUntilStopped() throws Exception {
        grant(XXPermissions.getLocationPermissions());
        fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);
        openPage();
        assertEquals(31.2304, lat(call("ADLocationBridge", "location", "{\"platform\":\"baidu\",\"onceLocation\":\"N\",\"interval\":1000}")),
                1e-6); // the stand-in's GCJ-02, back to WGS-84
        String id = callId;

        fix(LocationManager.GPS_PROVIDER, 31.2400, 121.4800);
        assertEquals(31.24, lat(answerTo(id)), 1e-6);

        call("ADLocationBridge", "location", "{\"platform\":\"baidu\",\"onceLocation\":\"N\",\"interval\":1000}"); // again
        id = callId;
        // For the check below to pass, the last callback must still carry `id` with latitude
        // 31.24. That means the 31.25 fix sent after `stopLocation` never reached the page.
        call("ADLocationBridge", "stopLocation", "{}");
        fix(LocationManager.GPS_PROVIDER, 31.2500, 121.4900);
        assertEquals(31.24, lat(answerTo(id)), 1e-6);

        call("ADLocationBridge", "location", "{\"platform\":\"os\",\"onceLocation\":\"N\"}"); // the OS's fixes keep coming too
        fix(LocationManager.GPS_PROVIDER, 31.2600, 121.5000);
        // The OS platform returns fixes without conversion, so the tighter 1e-9 tolerance applies.
        assertEquals(31.26, lat(answer()), 1e-9);
    }

    @Test
    public void aMockedFixWithoutAnAddressIsAnsweredAsMocked() throws Exception {
        grant(XXPermissions.getLocationPermissions());
        // The fix is flagged with `setMock(true)`, and the answer must report `mockPositioning` as
        // true.
        fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737, true);
        openPage();
        assertTrue(call("ADLocationBridge", "location", "{\"platform\":\"baidu\"}").contains("\"mockPositioning\":true"));
    }

    @Test
    public void withTheLocationServiceOffThePageIsAskedToTurnItOn() {
        grant(XXPermissions.getLocationPermissions());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openPage();
        assertNull(call("LocationBridge", "location", "{}"));
        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(tip.getWindow().getDecorView()).contains("定位服务未开启，是否前往设置打开？"));
        AppDriver.click(tip.getWindow().getDecorView(), com.zennomex.baselibrary.R.id.tv_dialog_ok);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivityForResult().intent.getAction());
        call("LocationBridge", "location", "{}");                           // "取消" this time
        AppDriver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.zennomex.baselibrary.R.id.tv_dialog_cancel);
        assertEquals("error:定位服务未开启", answer());
    }

    @Test
    public void theFactoryPicksTheBackEndByName() {
        // "gaode" selects `GaodeLocation`, and a null platform falls back to `AndroidOSLocation`.
        assertTrue(LocationFactory.getLocation("gaode", "Y", 0, false, "wgs84") instanceof GaodeLocation);
        assertTrue(LocationFactory.getLocation(null, "Y", 0, false, "wgs84") instanceof AndroidOSLocation);
    }

    /**
     * Builds a `WebActivity` for a fixed URL, menu id and title, and makes it `host`. Idling
     * before the lookup lets pending main-looper tasks run, so the fragment in `fl_web_container`
     * can return its `WebView`.
     */
    private void openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("extra_url", "https://www.example.com/").putExtra("extra_menu_id", "m1").putExtra("extra_title", "门户");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        host = web;
        idle();
        webView = ((WebViewFragment) web.getSupportFragmentManager().findFragmentById(com.zennomex.webview.R.id.fl_web_container)).getWebView();
    }

    /**
     * The id is incremented before `exec` runs, so the callback can be matched to this call. The
     * return is null when the plug-in answers later, for example after an activity result or a
     * dialog.
     */
    private String call(String plugin, String action, String args) {
        try {
            Object bridge = shadowOf(webView).getJavascriptInterface("HippiusNative");
            Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
            exec.setAccessible(true);
            callId = "cb" + (++calls);
            exec.invoke(bridge, plugin, action, args, callId);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an `AssertionError`, so the test fails without each
            // caller having to declare checked exceptions.
            throw new AssertionError(e);
        }
        return answer();
    }

    private String answer() {
        return answerTo(callId);
    }

    /**
     * Only the last evaluated script is kept, so an earlier callback is lost once another script
     * runs. A non-matching id gives null. The payload is read with `JSONTokener`, so a JSON string
     * loses its quotes: `hippius.callback("cb1",false,"user cancel")` becomes "error:user cancel".
     */
    private String answerTo(String id) {
        idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        Matcher m = js == null ? null : ANSWER.matcher(js);
        if (m == null || !m.find() || !m.group(1).equals(id)) {
            return null;
        }
        try {
            Object message = new JSONTokener(m.group(3)).nextValue();
            return ("true".equals(m.group(2)) ? "ok:" : "error:") + message;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Drops the three characters of "ok:", so it only suits successful answers.
     */
    private static double lat(String answer) throws Exception {
        return new JSONObject(answer.substring(3)).getDouble("latitude");
    }

    /**
     * A `RecyclerView` has no child views until it is measured and laid out. It is forced to
     * 480x800 here, so `position` is a child index among the visible items.
     */
    private static void tap(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(position).performClick();
    }

    /**
     * Runs every task currently due on the paused main looper; delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Static, so it keeps growing across tests in the same JVM. Each fix is stamped 10 000 ms
     * later than the previous one, in both wall time and elapsed realtime (10 000 × 1 000 000 ns),
     * so no two fixes share a timestamp.
     */
    private static long fixes;

    private static void fix(String provider, double lat, double lon) {
        fix(provider, lat, lon, false);
    }

    private static void fix(String provider, double lat, double lon, boolean mock) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated.
        shadowOf(lm).setProviderEnabled(provider, true);
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setMock(mock);
        fixes += 10_000;
        location.setTime(System.currentTimeMillis() + fixes);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + fixes * 1_000_000L);
        shadowOf(lm).simulateLocation(location);
    }

    /**
     * Registers ids 1 to `count` in one cursor. Each id's content URI streams the same JPEG, so a
     * count of 2 yields ".../1" and ".../2". It returns the URI of image 1.
     */
    private static Uri deviceImages(int width, int height, int count) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        byte[] jpeg = jpeg(width, height);
        for (int i = 1; i <= count; i++) {
            cursor.addRow(new Object[]{i});
            shadowOf(resolver).registerInputStreamSupplier(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i)),
                    () -> new ByteArrayInputStream(jpeg));
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FakeMediaStore(cursor));
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    }

    /**
     * Compresses a freshly created bitmap at quality 90; the tests that use it depend on its size
     * and on the bytes being a JPEG.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Answers every query with the same cursor whatever the arguments. Writes are ignored:
     * `insert` returns null, and `delete` and `update` return 0.
     */
    public static class FakeMediaStore extends android.content.ContentProvider {
        private final Cursor cursor;

        FakeMediaStore(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Rewinds to before the first row, so each caller iterates from the start even when
            // the cursor was read before.
            cursor.moveToPosition(-1);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
