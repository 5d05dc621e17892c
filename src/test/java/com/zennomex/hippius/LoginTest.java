package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.BackendServer;

import cn.authing.guard.flow.AuthActivity;
import cn.authing.guard.social.SocialAuthActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennomex.baselibrary.activity.SelectInternationalCodeActivity;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.AppVersionResponse;
import com.zennomex.baselibrary.request_monitor.RequestData;
import com.zennomex.baselibrary.request_monitor.RequestMonitorManager;
import com.zennomex.baselibrary.widget.dragimagecode.DragImageCodeDialog;
import com.zennomex.baselibrary.widget.imagecode.ImageCodeDialog;
import com.zennomex.loginbaselibrary.fragment.doublecheck.DoubleCheckActivity;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.loginupdatelibrary.login.LoginActivity;
import com.zennomex.mainlibrary.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        SPConfig.putBoolean("sp_guide_shown", true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void signInNeedsTheAgreementThenStoresTheSessionAndGoesHome() {
        Activity login = AppDriver.launch();
        assertEquals(LoginActivity.class, login.getClass());
        AppDriver.type(login.getWindow().getDecorView(), R.id.pnet, "13800138000");
        AppDriver.click(login.getWindow().getDecorView(), R.id.view_login_button);
        assertEquals("请先阅读并同意隐私政策", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.ckb_protocol)).setChecked(true);
        AppDriver.click(login.getWindow().getDecorView(), R.id.view_login_button);
        // the code input is still empty
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权登录失败了: code="));
        assertEquals("", Hippius.getAccessToken());

        AppDriver.type(login.getWindow().getDecorView(), R.id.edt_authing_code, "1234");
        AppDriver.click(login.getWindow().getDecorView(), R.id.view_login_button);
        AppDriver.waitFor(() -> !Hippius.getAccessToken().isEmpty());
        assertEquals("10001", ((UserInfo) Hippius.getConfig("user_info")).getUserId());
        assertEquals(2, ((List<?>) Hippius.getConfig("tenant_user_info")).size());
        assertEquals("10001", SPConfig.getString("sp_userid", ""));
        assertEquals("+86", SPConfig.getString("sp_login_inter_tel_code", ""));
        assertEquals("13800138000", SPConfig.getString("sp_login_account", ""));
        assertEquals(HomeActivity.class, AppDriver.follow(login).getClass());
    }

    @Test
    public void registerRegistersTheNewAccountAndLogsItIn() {
        Activity login = AppDriver.launch();
        ((CheckBox) login.findViewById(R.id.ckb_protocol)).setChecked(true);
        AppDriver.click(login.getWindow().getDecorView(), R.id.btn_register);
        ShadowActivity.IntentForResult flow = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AuthActivity.RC_LOGIN, flow.requestCode);

        Activity page = Robolectric.buildActivity(AuthActivity.class, flow.intent).setup().get();
        AppDriver.type(page.getWindow().getDecorView(), R.id.authing_username, "wangwu");
        AppDriver.type(page.getWindow().getDecorView(), R.id.authing_phone, "13900139000");
        AppDriver.click(page.getWindow().getDecorView(), R.id.authing_submit);
        shadowOf(login).receiveResult(flow.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        AppDriver.waitFor(() -> !Hippius.getAccessToken().isEmpty());
        assertTrue(ShadowToast.showedToast("注册成功,开始登录.."));
        assertEquals("13900139000", ((UserInfo) Hippius.getConfig("user_info")).getPhone());
    }

    @Test
    public void forgotPasswordOpensTheResetFlow() {
        Activity login = AppDriver.launch();
        AppDriver.click(login.getWindow().getDecorView(), R.id.tv_reset_password);
        ShadowActivity.IntentForResult flow = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), flow.intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AuthActivity.class, flow.intent).setup().get();
        assertTrue(page.findViewById(R.id.authing_password) != null);
    }

    @Test
    public void anAccountWithoutPhoneBindsOneBeforeTheLoginCompletes() {
        Activity login = AppDriver.launch();
        ((CheckBox) login.findViewById(R.id.ckb_protocol)).setChecked(true);
        AppDriver.click(login.getWindow().getDecorView(), R.id.view_button);
        Activity weCom = Robolectric.buildActivity(SocialAuthActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        AppDriver.type(weCom.getWindow().getDecorView(), R.id.authing_username, "lisi");
        AppDriver.click(weCom.getWindow().getDecorView(), R.id.authing_submit);

        AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity check = AppDriver.follow(login);
        assertEquals(DoubleCheckActivity.class, check.getClass());
        assertEquals("", Hippius.getAccessToken());

        AppDriver.type(check.getWindow().getDecorView(), R.id.edt_phone, "13700137000");
        AppDriver.click(check.getWindow().getDecorView(), R.id.tv_get_code);
        answerImageCaptcha();
        AppDriver.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.type(check.getWindow().getDecorView(), R.id.edt_code, "000000");
        AppDriver.click(check.getWindow().getDecorView(), R.id.tv_bind_now);
        AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        AppDriver.type(check.getWindow().getDecorView(), R.id.edt_code, backend.lastSmsCode("13700137000"));
        AppDriver.click(check.getWindow().getDecorView(), R.id.tv_bind_now);
        AppDriver.waitFor(() -> !Hippius.getAccessToken().isEmpty());
        assertEquals("13700137000", ((UserInfo) Hippius.getConfig("user_info")).getPhone());
        assertEquals(HomeActivity.class, AppDriver.follow(check).getClass());
    }

    @Test
    public void thePhoneCodePageLogsInWithTheSmsCode() {
        Activity login = AppDriver.launch();
        AppDriver.click(login.getWindow().getDecorView(), R.id.tv_code_login);
        TextView next = login.findViewById(R.id.tv_next_step);
        AppDriver.type(login.getWindow().getDecorView(), R.id.edt_phone, "13800138000");
        AppDriver.click(login.getWindow().getDecorView(), R.id.tv_get_captcha);
        answerImageCaptcha();
        AppDriver.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!next.isEnabled());

        AppDriver.type(login.getWindow().getDecorView(), R.id.edt_captcha, backend.lastSmsCode("13800138000"));
        AppDriver.click(login.getWindow().getDecorView(), R.id.tv_next_step);
        AppDriver.waitFor(() -> !Hippius.getAccessToken().isEmpty());
        assertEquals("10001", SPConfig.getString("sp_userid", ""));
        assertEquals(HomeActivity.class, AppDriver.follow(login).getClass());
    }

    @Test
    public void bindPhoneAsksTheCaptchaTheSettingsName() {
        Hippius.putConfig("global_set_info", settings("{\"needSmsImageCaptcha\":true,\"captchaType\":\"slider\"}"));
        Activity check = bindPhonePage();
        AppDriver.type(check.getWindow().getDecorView(), R.id.edt_phone, "13700137000");
        AppDriver.click(check.getWindow().getDecorView(), R.id.tv_get_code);
        Dialog slider = ShadowDialog.getLatestDialog();
        assertTrue(slider instanceof DragImageCodeDialog);
        AppDriver.waitFor(() -> ((ImageView) slider.findViewById(R.id.iv_piece)).getDrawable() != null);
        SeekBar seekBar = slider.findViewById(R.id.sb_slide);
        seekBar.setProgress(Integer.parseInt(backend.captchaAnswer(lastCaptchaUuid("captcha/slider"))));
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        AppDriver.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        // no captcha: the SMS request goes out at once; the server wants one, so the next asks it
        Hippius.putConfig("global_set_info", settings("{\"needSmsImageCaptcha\":false}"));
        check = bindPhonePage();
        AppDriver.type(check.getWindow().getDecorView(), R.id.edt_phone, "13700137000");
        AppDriver.click(check.getWindow().getDecorView(), R.id.tv_get_code);
        AppDriver.waitFor(() -> "请先完成图形验证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(slider, ShadowDialog.getLatestDialog());
        AppDriver.click(check.getWindow().getDecorView(), R.id.tv_get_code);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageCodeDialog);
    }

    @Test
    public void aMainlandNumberIsCutTo11DigitsOthersAreNot() {
        Activity check = bindPhonePage();
        TextView phone = check.findViewById(R.id.edt_phone);
        phone.setText("138001380001234");
        assertEquals(11, phone.length());

        AppDriver.click(check.getWindow().getDecorView(), R.id.tv_country_code);
        ShadowActivity.IntentForResult pick = shadowOf(check).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(SelectInternationalCodeActivity.class, pick.intent).setup().get();
        ListView codes = picker.findViewById(R.id.lv_codes);
        shadowOf(codes).performItemClick(1);
        shadowOf(check).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+852", ((TextView) check.findViewById(R.id.tv_country_code)).getText().toString());
        phone.setText("138001380001234");
        assertEquals(15, phone.length());
    }

    /**
     * The uuid of the captcha the app fetched last, as the request monitor recorded it.
     */
    private static String lastCaptchaUuid(String path) {
        String uuid = null;
        for (RequestData request : RequestMonitorManager.getInstance().getRequests()) {
            if (request.getUrl().endsWith(path)) {
                uuid = new Gson().fromJson(request.getResponseBody(), JsonObject.class).get("uuid").getAsString();
            }
        }
        return uuid;
    }

    private Activity bindPhonePage() {
        Intent intent = new Intent(Hippius.getApplicationContext(), DoubleCheckActivity.class).putExtra("extra_access_token", "t");
        return Robolectric.buildActivity(DoubleCheckActivity.class, intent).setup().get();
    }

    private static AppVersionResponse settings(String json) {
        return new Gson().fromJson(json, AppVersionResponse.class);
    }

    /**
     * Types the code of the image captcha on screen, as read by the server, and confirms it.
     */
    private void answerImageCaptcha() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageCodeDialog);
        AppDriver.waitFor(() -> ((ImageView) dialog.findViewById(R.id.iv_code)).getDrawable() != null);
        AppDriver.type(dialog.getWindow().getDecorView(), R.id.edt_code, backend.captchaAnswer(lastCaptchaUuid("captcha/image")));
        AppDriver.click(dialog.getWindow().getDecorView(), R.id.tv_ok);
    }
}
