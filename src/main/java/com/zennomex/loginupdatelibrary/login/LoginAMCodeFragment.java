/*
 * Phone-code login page. The user picks a country code, asks for an SMS code (first passing an
 * image or slider captcha when the settings want one), then logs in with the phone, the typed code
 * and the key the server returned for that code. A countdown of almost 60 seconds locks the
 * request button in the meantime. QQ, WeChat and Weibo sign in through Authing, and a successful
 * one hands Authing's token to startAuthingLogin. Every login result ends in onLoginComplete,
 * which closes the loading dialog.
 */
package com.zennomex.loginupdatelibrary.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.authing.guard.AuthCallback;
import cn.authing.guard.Authing;
import cn.authing.guard.data.UserInfo;
import cn.authing.guard.social.handler.QQ;
import cn.authing.guard.social.handler.Wechat;
import cn.authing.guard.social.handler.Weibo;

import com.zennomex.baselibrary.activity.ProtocolActivity;
import com.zennomex.baselibrary.activity.SelectInternationalCodeActivity;
import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.dto.AppVersionResponse;
import com.zennomex.baselibrary.widget.dragimagecode.DragImageCodeDialog;
import com.zennomex.baselibrary.widget.imagecode.ImageCodeDialog;
import com.zennomex.loginbaselibrary.fragment.login.BaseLoginFragment;
import com.zennomex.loginbaselibrary.fragment.login.IBaseLoginFragment;
import com.zennomex.loginupdatelibrary.R;

/**
 * 验证码登录: a phone number and the SMS code sent to it; QQ, WeChat and Weibo below.
 */
public class LoginAMCodeFragment extends BaseLoginFragment implements IBaseLoginFragment {

    /**
     * Matches the country-code selection result in onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_COUNTRY_CODE = 291;

    TextView tvNextStep;
    TextView tvGetCaptcha;
    EditText edtPhone;
    EditText edtCaptcha;
    TextView tvCountryCode;
    LinearLayout llThirdPartyLogin;
    ImageView ivLoginQQ;
    ImageView ivLoginWeChat;
    ImageView ivLoginWeibo;

    /**
     * The captcha asked before an SMS code, "image" or "slider"; null when none is asked. As on the
     * bind-phone page, the image captcha is asked when the settings say nothing.
     */
    private String captchaType = "image";
    /**
     * Key returned with a sent SMS code. It stays null until a request succeeds, and the login
     * click refuses to log in while it is null.
     */
    private String captchaKey;
    /**
     * Non-null while a countdown runs; the get-code button stays disabled for that long.
     */
    private CountDownTimer countDownTimer;

    /**
     * Only code 200 counts as success. The token sent on is that of Authing's current user, not
     * one read from the user argument.
     */
    private final AuthCallback<UserInfo> socialLoginCallback = (code, message, user) -> {
        if (code == 200) {
            startAuthingLogin(Authing.getCurrentUser().getAccessToken());
        } else {
            Toast("授权登录失败了: code=" + code + ", message=" + message);
        }
    };

    public static LoginAMCodeFragment newInstance() {
        return new LoginAMCodeFragment();
    }

    @Override
    protected Object setLayout() {
        return R.layout.login_fragment_login_am_code;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Reads the settings stored at login. Without them, captchaType keeps its default.
        AppVersionResponse settings = (AppVersionResponse) Hippius.getConfig("global_set_info");
        if (settings != null) {
            captchaType = settings.isNeedSmsImageCaptcha() ? settings.getCaptchaType() : null;
        }
        // Applies the length filter for the code the layout starts with.
        setCountryCode(tvCountryCode.getText().toString());
    }

    void onPhoneChanged(Editable editable) {
        // Re-enabling during a countdown would let a second code be sent before the wait ends. The
        // login button also depends on the phone, so it is checked again here.
        tvGetCaptcha.setEnabled(editable.length() > 0 && countDownTimer == null);
        onCodeChanged(edtCaptcha.getText());
    }

    void onCodeChanged(Editable editable) {
        // Both fields must be non-empty; the key is checked only on click.
        tvNextStep.setEnabled(editable.length() > 0 && edtPhone.length() > 0);
    }

    void selectCode() {
        startActivityForResult(new Intent(getActivity(), SelectInternationalCodeActivity.class), REQUEST_CODE_FOR_COUNTRY_CODE);
    }

    void onGetCaptcha() {
        // Each captcha dialog closes and then hands its answer (verifyCode, uuid) to
        // requestSmsCode. Any other type, null included, requests the code at once with null
        // answers.
        if ("image".equals(captchaType)) {
            ImageCodeDialog dialog = ImageCodeDialog.newInstance(getContext(), 1);
            dialog.setOnClickListener((verifyCode, uuid) -> {
                dialog.dismiss();
                requestSmsCode(verifyCode, uuid);
            });
            dialog.show();
        } else if ("slider".equals(captchaType)) {
            hideSoftInput();
            DragImageCodeDialog dialog = DragImageCodeDialog.newInstance(getContext());
            dialog.setOnSlideFinishListener((verifyCode, uuid) -> {
                dialog.dismiss();
                requestSmsCode(verifyCode, uuid);
            });
            dialog.show();
        } else {
            requestSmsCode(null, null);
        }
    }

    private void requestSmsCode(String verifyCode, String uuid) {
        // The countdown starts right away, without waiting for the answer; onGetCaptcha cancels it
        // if the request fails.
        getPresenter().getSmsCaptcha(tvCountryCode.getText().toString(), edtPhone.getText().toString(), verifyCode, uuid, captchaType);
        tvGetCaptcha.setEnabled(false);
        // Ticks once a second. The first tick, at about 59999 ms left, shows 59s, and onFinish
        // then restores the button.
        countDownTimer = new CountDownTimer(59999L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCaptcha.setText((millisUntilFinished / 1000L) + "s");
            }

            @Override
            public void onFinish() {
                resetGetCaptcha();
            }
        }.start();
    }

    private void resetGetCaptcha() {
        // Cleared first so the enabled check agrees with onPhoneChanged, which requires that no
        // countdown is running.
        countDownTimer = null;
        tvGetCaptcha.setText(R.string.base_get_verification_code);
        tvGetCaptcha.setEnabled(edtPhone.length() > 0);
    }

    @Override
    public void onGetCaptcha(boolean success, String errorCode, Captcha captcha, String message) {
        // The server's message, or NETWORK_ERROR, is shown in either case.
        Toast(message);
        if (success) {
            // A newer code replaces the key of an older one. captcha is non-null here, because
            // only a failure carries null.
            captchaKey = captcha.getCaptchaKey();
        } else {
            // The server asked for a captcha: the next request shows the image one.
            if ("captcha.validate.captcha.notnull".equals(errorCode)) {
                captchaType = "image";
            }
            // Stops the countdown started in requestSmsCode so the button can be used again at
            // once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            resetGetCaptcha();
        }
    }

    void onLoginClick(View view) {
        // No code has been sent successfully on this page yet.
        if (captchaKey == null) {
            Toast(getString(R.string.login_get_code_first));
            return;
        }
        // The loading dialog is closed in onLoginComplete.
        showLoading();
        getPresenter().smsLogin(tvCountryCode.getText().toString(), edtPhone.getText().toString(), captchaKey, edtCaptcha.getText().toString());
    }

    void onLoginQQ(View view) {
        QQ.getInstance().login(getContext(), socialLoginCallback);
    }

    void onLoginWechat() {
        Wechat.getInstance().login(getContext(), socialLoginCallback);
    }

    void onLoginWeibo() {
        Weibo.getInstance().login(getContext(), socialLoginCallback);
    }

    void onBackLogin(View view) {
        // Leaves this page for the one it was started over.
        pop();
    }

    void onPrivacyPolicy(View view) {
        ProtocolActivity.startActivity(getContext(), ProtocolActivity.TYPE_PRIVACY_POLICY);
    }

    void onUserProtocol(View view) {
        ProtocolActivity.startActivity(getContext(), ProtocolActivity.TYPE_USER_AGREEMENT);
    }

    @Override
    protected void onLoginComplete(boolean isDestroyed) {
        dismissLoading();
    }

    @Override
    public String getLoginAccount() {
        return edtPhone.getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled selection, keeps the current code.
        if (requestCode == REQUEST_CODE_FOR_COUNTRY_CODE && data != null) {
            setCountryCode(data.getStringExtra(SelectInternationalCodeActivity.INTERNATIONAL_CODE));
        }
    }

    /**
     * A mainland number has 11 digits; others are left long.
     */
    private void setCountryCode(String code) {
        tvCountryCode.setText(code);
        // Any other code allows 100 characters. setFilters replaces the previous filter rather
        // than adding one.
        edtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter("+86".equals(code) ? 11 : 100)});
    }

    @Override
    public void onDestroyView() {
        // Without this, ticks would keep setting text on the views of a destroyed layout.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
