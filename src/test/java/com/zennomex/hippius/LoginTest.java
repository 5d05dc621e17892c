/*
 * Covers the main login screen and the phone-binding page against the test backend. The cases are
 * agreement gating, code sign-in, registration and reset through the Authing flow, and a social
 * sign-in that must bind a phone first. They also cover the SMS-code page, the choice of captcha
 * kind, and how the country code limits the phone length. Tests build real activities with
 * Robolectric, and where a page was started for a result they hand that result back with
 * receiveResult. A login counts as finished when a non-empty access token is stored. Small helpers
 * tick the agreement, open the bind page with a token extra, type a number and ask for a code, and
 * wait for a given toast.
 */
package com.zennomex.hippius;

import static com.zennomex.hippius.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.*;

import cn.authing.guard.flow.AuthActivity;
import cn.authing.guard.social.SocialAuthActivity;

import com.google.gson.Gson;
import com.zennomex.baselibrary.activity.SelectInternationalCodeActivity;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.AppVersionResponse;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.widget.dragimagecode.DragImageCodeDialog;
import com.zennomex.baselibrary.widget.imagecode.ImageCodeDialog;
import com.zennomex.contacts.net.ApiService;
import com.zennomex.loginbaselibrary.fragment.doublecheck.DoubleCheckActivity;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.loginupdatelibrary.login.LoginActivity;
import com.zennomex.mainlibrary.activity.HomeActivity;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.List;

public class LoginTest extends BackendTest {

    @Test
    public void signInNeedsTheAgreementThenStoresTheSessionAndGoesHome() {
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());
        type(root(login), R.id.pnet, "13800138000");
        click(root(login), R.id.view_login_button);
        assertEquals("请先阅读并同意隐私政策", ShadowToast.getTextOfLatestToast());

        agree(login);
        click(root(login), R.id.view_login_button);
        // With the agreement ticked but no code typed, the request still goes out and fails; only
        // the toast prefix is checked, so the test doesn't depend on the error code returned.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权登录失败了: code="));
        assertEquals("", Hippius.getAccessToken());

        type(root(login), R.id.edt_authing_code, "1234");
        click(root(login), R.id.view_login_button);
        loggedIn();
        assertEquals("10001", user().getUserId());
        // The login stores the user info, a tenant list of two entries, and the remembered user
        // id, country code and account for the next start.
        assertEquals(2, ((List<?>) Hippius.getConfig("tenant_user_info")).size());
        assertEquals(List.of("10001", "+86", "13800138000"), List.of(SPConfig.getString("sp_userid", ""),
                SPConfig.getString("sp_login_inter_tel_code", ""), SPConfig.getString("sp_login_account", "")));
        assertEquals(HomeActivity.class, follow(login).getClass());
    }

    @Test
    public void registerRegistersTheNewAccountAndLogsItIn() {
        Activity login = launch();
        agree(login);
        click(root(login), R.id.btn_register);
        // Register starts AuthActivity for a result; the test builds that page itself and later
        // passes its result code and intent to the login page, as the system would.
        ShadowActivity.IntentForResult flow = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AuthActivity.RC_LOGIN, flow.requestCode);

        Activity page = Robolectric.buildActivity(AuthActivity.class, flow.intent).setup().get();
        type(root(page), R.id.authing_username, "wangwu");
        type(root(page), R.id.authing_phone, "13900139000");
        click(root(page), R.id.authing_submit);
        // Only once the result is delivered does the login page finish registering and log the new
        // account in.
        shadowOf(login).receiveResult(flow.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        loggedIn();
        assertTrue(ShadowToast.showedToast("注册成功,开始登录.."));
        assertEquals("13900139000", user().getPhone());
        // The profile is read from the server rather than from the local copy.
        assertEquals("", RetrofitClient.getInstance().getService(ApiService.class).getSelf().blockingFirst()
                .getAsJsonObject("userInfo").get("email").getAsString());    // no e-mail was given
    }

    @Test
    public void forgotPasswordOpensTheResetFlow() {
        Activity login = launch();
        click(root(login), R.id.tv_reset_password);
        Intent flow = shadowOf(login).getNextStartedActivityForResult().intent;
        // The presence of the password field is what marks the started flow as the reset page.
        assertNotNull(Robolectric.buildActivity(AuthActivity.class, flow).setup().get().findViewById(R.id.authing_password));
    }

    @Test
    public void anAccountWithoutPhoneBindsOneBeforeTheLoginCompletes() {
        Activity login = launch();
        agree(login);
        click(root(login), R.id.view_button);
        // The social button starts SocialAuthActivity, which is built here from that intent; this
        // account has no phone.
        Activity weCom = Robolectric.buildActivity(SocialAuthActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(root(weCom), R.id.authing_username, "lisi");
        click(root(weCom), R.id.authing_submit);

        // The bind page is started only after the social login's reply, so the test waits for a
        // recorded start before following it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity check = follow(login);
        assertEquals(DoubleCheckActivity.class, check.getClass());
        // No session is stored until a phone is bound.
        assertEquals("", Hippius.getAccessToken());

        askCode(check);
        // The code request first raises an image captcha, which is answered from the backend.
        answerImageCaptcha(backend);
        toast("验证码已发送");
        type(root(check), R.id.edt_code, "000000");
        click(root(check), R.id.tv_bind_now);
        // A wrong SMS code is refused with an error toast, and the page stays open.
        toast("验证码错误");

        // The backend records each SMS code it sends, so the test reads the real one for this
        // number.
        type(root(check), R.id.edt_code, backend.lastSmsCode("13700137000"));
        click(root(check), R.id.tv_bind_now);
        loggedIn();
        assertEquals("13700137000", user().getPhone());
        assertEquals(HomeActivity.class, follow(check).getClass());
    }

    @Test
    public void thePhoneCodePageLogsInWithTheSmsCode() {
        Activity login = launch();
        click(root(login), R.id.tv_code_login);
        type(root(login), R.id.edt_phone, "13800138000");
        click(root(login), R.id.tv_get_captcha);
        answerImageCaptcha(backend);
        toast("验证码已发送");
        // The next-step button stays disabled until a code is typed.
        assertFalse(login.findViewById(R.id.tv_next_step).isEnabled());

        type(root(login), R.id.edt_captcha, backend.lastSmsCode("13800138000"));
        click(root(login), R.id.tv_next_step);
        loggedIn();
        assertEquals("10001", SPConfig.getString("sp_userid", ""));
        assertEquals(HomeActivity.class, follow(login).getClass());
    }

    @Test
    public void bindPhoneAsksTheCaptchaTheSettingsName() {
        // The global_set_info settings decide whether a code request needs a captcha and which
        // kind; here the kind is a slider.
        Hippius.putConfig("global_set_info", settings("{\"needSmsImageCaptcha\":true,\"captchaType\":\"slider\"}"));
        askCode(bindPhonePage().get());
        Dialog slider = ShadowDialog.getLatestDialog();
        assertTrue(slider instanceof DragImageCodeDialog);
        // The slider's piece image loads asynchronously, so the test waits until it is drawn
        // before moving the bar.
        waitFor(() -> ((ImageView) slider.findViewById(R.id.iv_piece)).getDrawable() != null);
        SeekBar seekBar = slider.findViewById(R.id.sb_slide);
        // The backend's answer for the last slider captcha is a seek position, and the stopped
        // touch submits it.
        seekBar.setProgress(Integer.parseInt(backend.captchaAnswer(lastCaptchaUuid("captcha/slider"))));
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        toast("验证码已发送");

        // no captcha: the server wants one, so the next request asks it
        Hippius.putConfig("global_set_info", settings("{\"needSmsImageCaptcha\":false}"));
        Activity check = askCode(bindPhonePage().get());
        // The server refuses the code request, so the page shows the finish-the-captcha toast and
        // opens no dialog: the latest dialog is still the earlier slider.
        toast("请先完成图形验证");
        assertEquals(slider, ShadowDialog.getLatestDialog());
        click(root(check), R.id.tv_get_code);
        // Asking a second time now opens the image captcha dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageCodeDialog);
    }

    @Test
    public void aMainlandNumberIsCutTo11DigitsOthersAreNot() {
        Activity check = bindPhonePage().get();
        TextView phone = check.findViewById(R.id.edt_phone);
        phone.setText("138001380001234");
        // With the default mainland code, the field keeps 11 of the 15 digits typed.
        assertEquals(11, phone.length());

        click(root(check), R.id.tv_country_code);
        Intent pick = shadowOf(check).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SelectInternationalCodeActivity.class, pick).setup().get();
        // Item 1 of the code list is expected to be +852, and the picker's result is handed to the
        // bind page by hand.
        shadowOf((ListView) picker.findViewById(R.id.lv_codes)).performItemClick(1);
        shadowOf(check).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+852", ((TextView) check.findViewById(R.id.tv_country_code)).getText().toString());
        phone.setText("138001380001234");
        // With a non-mainland code the same 15 digits are all kept.
        assertEquals(15, phone.length());
    }

    /**
     * Ticks the agreement box that gates the login buttons.
     */
    private static void agree(Activity login) {
        ((CheckBox) login.findViewById(R.id.ckb_protocol)).setChecked(true);
    }

    /**
     * Blocks until a non-empty access token is stored, which is how these tests know a login
     * finished.
     */
    private static void loggedIn() {
        waitFor(() -> !Hippius.getAccessToken().isEmpty());
    }

    /**
     * Reads the user info that the login saved locally.
     */
    private static UserInfo user() {
        return (UserInfo) Hippius.getConfig("user_info");
    }

    @Test
    public void leavingTheBindPageWhileTheCodeCountsDownIsSafe() {
        ActivityController<DoubleCheckActivity> page = bindPhonePage();
        askCode(page.get());
        answerImageCaptcha(backend);
        toast("验证码已发送");
        // The page is destroyed while the code countdown still runs; two seconds of main-looper
        // time must then pass without an error, which is the whole check.
        page.destroy();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Waits until the latest toast has exactly this text, since toasts here follow network
     * replies.
     */
    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ActivityController<DoubleCheckActivity> bindPhonePage() {
        // The bind page is opened directly with an access-token extra, so it can be driven without
        // a social sign-in first.
        Intent intent = new Intent(Hippius.getApplicationContext(), DoubleCheckActivity.class).putExtra("extra_access_token", "t");
        return Robolectric.buildActivity(DoubleCheckActivity.class, intent).setup();
    }

    /**
     * Types the test number and asks for a code, then returns the same page so calls can be
     * chained.
     */
    private static Activity askCode(Activity check) {
        type(root(check), R.id.edt_phone, "13700137000");
        click(root(check), R.id.tv_get_code);
        return check;
    }

    /**
     * Builds the settings object from JSON, so each test sets only the fields it needs.
     */
    private static AppVersionResponse settings(String json) {
        return new Gson().fromJson(json, AppVersionResponse.class);
    }
}
