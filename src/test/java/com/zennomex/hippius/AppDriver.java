/*
 * Helpers for Robolectric tests that run the app the way a user would. start creates an activity,
 * and follow keeps creating whatever activity it started until one starts nothing. startBackend
 * points the app's base URL at a local server, so it must run before code reads
 * Constants.BASE_URL. Every action idles the main looper, and waitFor polls a condition while
 * idling it. find, clickText and texts walk the visible view tree to match or collect on-screen
 * text. login, lastCaptchaUuid and answerImageCaptcha sign in and answer image captchas by reading
 * monitored responses.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import com.google.gson.JsonParser;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.request_monitor.RequestData;
import com.zennomex.baselibrary.request_monitor.RequestMonitorManager;
import com.zennomex.baselibrary.widget.imagecode.ImageCodeDialog;
import com.zennomex.loginbaselibrary.LoginManager;
import com.zennomex.loginbaselibrary.net.ApiService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs activities as the system would: each activity that one starts is created in turn, until
 * one stays on screen.
 */
public class AppDriver {

    /**
     * Uses the launcher intent of the app's own package, so the run begins where a tap on the app
     * icon would.
     */
    public static Activity launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component, because the class is loaded from its
            // name.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, resume and visible, as the system
            // would on launch.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            return follow(activity);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Activity follow(Activity activity) {
        // Idling first runs tasks posted during creation, so starts queued from them are also
        // seen.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the next queued intent. Recursing through start repeats
        // this until none is left and returns the last activity. For example, if A starts B and B
        // starts nothing, the result is B. Earlier activities are not finished.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        if (next == null) {
            return activity;
        }
        return start(next);
    }

    public static BackendServer startBackend() {
        // Port 0 lets the server pick a free port, which getPort then reports.
        BackendServer server = BackendServer.start(0);
        Constants.BASE_URL = "http://localhost:" + server.getPort() + "/";
        return server;
    }

    public static void waitFor(BooleanSupplier condition) {
        // The 10-second deadline is wall-clock time. The condition is checked first, so one that
        // is already true returns without idling. Each round runs callbacks posted to the main
        // thread by background work, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        // Idling after the click lets handlers posted by the click run before the caller checks
        // the result.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    public static View laidOut(View root) {
        // The view is measured at exactly 1080 wide and at most 6000 high, then laid out at its
        // measured height. This gives views a size, so containers that fill in children during
        // layout show them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    public static List<String> texts(Activity activity) {
        return texts(laidOut(root(activity)));
    }

    public static void waitForText(Activity activity, String text) {
        waitFor(() -> texts(activity).contains(text));
    }

    public static void clickText(Activity activity, String text) {
        clickText(root(activity), text);
    }

    public static void clickText(View root, String text) {
        View view = find(laidOut(root), text);
        // Climbs from the matched text to the nearest ancestor that handles clicks, because rows
        // often listen on a container rather than on the text itself.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            // The error lists every visible text, so a failing test shows what was on screen.
            throw new AssertionError("nothing to click with the text " + text + " in " + texts(root));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View view, String text) {
        // Invisible or gone subtrees are skipped as a whole. The search is depth-first, and the
        // first match in child order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly. EditText is excluded so that typed input equal to the
        // label is not taken as the target.
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void login(String username, String phone) {
        // The token is "authing." followed by the unpadded base64url form of a JSON object holding
        // the username and phone_number claims.
        String claims = "{\"username\":\"" + username + "\",\"phone_number\":\"" + phone + "\"}";
        String token = "authing." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        // blockingFirst waits on the calling thread for the first response, and the saved login is
        // then used by later requests.
        LoginManager.saveLogin(RetrofitClient.getInstance().getService(ApiService.class).authingLogin(token).blockingFirst());
    }

    public static String lastCaptchaUuid(String path) {
        String uuid = null;
        // Every monitored request is scanned, and later matches overwrite earlier ones, so the
        // uuid comes from the last matching response. A matching response with a null body resets
        // it to null. A non-null body must be a JSON object with "uuid".
        for (RequestData request : RequestMonitorManager.getInstance().getRequests()) {
            if (request.getUrl().endsWith(path)) {
                String body = request.getResponseBody();
                uuid = body == null ? null : JsonParser.parseString(body).getAsJsonObject().get("uuid").getAsString();
            }
        }
        return uuid;
    }

    public static void answerImageCaptcha(BackendServer backend) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageCodeDialog);
        // Waits until the image is shown and its response is recorded, so the answer belongs to
        // the captcha on screen.
        waitFor(() -> ((ImageView) dialog.findViewById(R.id.iv_code)).getDrawable() != null && lastCaptchaUuid("captcha/image") != null);
        type(root(dialog), R.id.edt_code, backend.captchaAnswer(lastCaptchaUuid("captcha/image")));
        click(root(dialog), R.id.tv_ok);
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects texts in depth-first pre-order, with a parent's text before its children's.
        // Empty texts are skipped, and unlike find, EditText content is included.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
