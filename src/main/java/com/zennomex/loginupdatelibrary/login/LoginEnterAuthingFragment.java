/*
 * Shows a login screen built from Authing Guard widgets and turns each successful sign-in into a
 * call to the base fragment's startAuthingLogin or startMicrosoftLogin. onBindView wires the
 * buttons: most entry points first require the protocol checkbox, then forward a click to an
 * Authing login button or a social list entry, whose result listeners read the access token from
 * Authing's current user. onActivityResult hands each result to the social handlers and, after a
 * successful Authing login activity, registers the user through the backend API before logging in.
 * Views are filled in by LoginEnterAuthingFragment_ViewBinding and are null before its constructor
 * runs and after its unbind.
 */
package com.zennomex.loginupdatelibrary.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import cn.authing.guard.Authing;
import cn.authing.guard.GetVerifyCodeButton;
import cn.authing.guard.GoForgotPasswordButton;
import cn.authing.guard.GoRegisterButton;
import cn.authing.guard.LoginButton;
import cn.authing.guard.LoginMethodTab;
import cn.authing.guard.PhoneNumberEditText;
import cn.authing.guard.data.UserInfo;
import cn.authing.guard.flow.AuthActivity;
import cn.authing.guard.flow.AuthFlow;
import cn.authing.guard.internal.LoginMethodTabItem;
import cn.authing.guard.social.handler.FaceBook;
import cn.authing.guard.social.handler.GitLab;
import cn.authing.guard.social.handler.Gitee;
import cn.authing.guard.social.handler.Github;
import cn.authing.guard.social.handler.Google;
import cn.authing.guard.social.handler.HuaWei;
import cn.authing.guard.social.handler.Lark;
import cn.authing.guard.social.handler.Line;
import cn.authing.guard.social.handler.Linkedin;
import cn.authing.guard.social.handler.QQ;
import cn.authing.guard.social.handler.Slack;
import cn.authing.guard.social.handler.Weibo;

import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.activity.ProtocolActivity;
import com.zennomex.baselibrary.dto.RegisterInfo;
import com.zennomex.baselibrary.dto.RegisterResponse;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.DarkLayer;
import com.zennomex.baselibrary.widget.SocialLoginListView;
import com.zennomex.loginbaselibrary.IMicroLoginCallback;
import com.zennomex.loginbaselibrary.fragment.login.BaseLoginFragment;
import com.zennomex.loginbaselibrary.fragment.login.IBaseLoginFragment;
import com.zennomex.loginbaselibrary.net.ApiService;
import com.zennomex.loginupdatelibrary.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;

public class LoginEnterAuthingFragment extends BaseLoginFragment
        implements IBaseLoginFragment, IMicroLoginCallback {
    private static final String TAG = "LoginEnterAuthingFragme";

    /*========================= --- UI --- ==============================*/
    /*===== Other =====*/
    @BindView(R.id.dark_layer)
    DarkLayer darkLayer;

    @BindView(R.id.lb_sso)
    LoginButton lbSSO;

    @BindView(R.id.view_login_button)
    View viewLoginButton;

    @BindView(R.id.social_third_login)
    SocialLoginListView social_third_login;

    @BindView(R.id.view_button)
    View viewButton;

    @BindView(R.id.view_microsoft_button)
    View viewMicrosoftButton;

    /**
     * Acts as the consent gate: the login, WeCom, Microsoft and register handlers only show a
     * toast while this box is unchecked; the reset password button does not check it.
     */
    @BindView(R.id.ckb_protocol)
    CheckBox ckbProtocol;

    @BindView(R.id.tv_reset_password)
    GoForgotPasswordButton btnReset;

    @BindView(R.id.btn_register)
    GoRegisterButton btnRegister;

    @BindView(R.id.login_tab)
    LoginMethodTab loginTab;

    @BindView(R.id.bt_get_captcha)
    GetVerifyCodeButton getVerifyCodeButton;

    @BindView(R.id.pnet)
    PhoneNumberEditText phoneNumberEditText;

    /*========================= --- 变量 --- ==============================*/
    /*===== 服务 =====*/
    private ApiService apiService;
    /*========================= --- 生命周期 --- ==============================*/
    /**
     * 构造方法
     */
    public static LoginEnterAuthingFragment newInstance() {
        return new LoginEnterAuthingFragment();
    }

    /**
     * 进行变量的初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and used only by onActivityResult to register the signed-in user with the
        // backend.
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    /**
     * 设置 Layout
     */
    @Override
    protected Object setLayout() {
        // Returned as an Object; here the value is a layout resource id.
        return R.layout.logineipa_fragment_login_enter_authing;
    }

    /**
     * 进行 UI 初始化
     */
    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The overlay is shown only when isDarkBackground is false yet the system is in dark mode;
        // otherwise it keeps the visibility set by the layout.
        if (!isDarkBackground() && Utils.isDarkModeStatus(getContext())) {
            darkLayer.setVisibility(View.VISIBLE);
        }

        // A tap here triggers lbSSO through performClick, so the LoginButton runs its own login
        // logic and reports back through the listener set below.
        viewLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ckbProtocol.isChecked()) {
                    lbSSO.performClick();
                } else {
                    Toast("请先阅读并同意隐私政策");
                }
            }
        });

        // The token is read from Authing.getCurrentUser(), not from the user argument, so a 200
        // whose current user has a null or empty token shows a toast instead of logging in.
        lbSSO.setOnLoginListener((code, message, user) -> {
            Log.d(TAG, "call: " + code + " " + message + " " + user);

            if (code == 200) {
                String accessTokenString = Authing.getCurrentUser().getAccessToken();
                if (accessTokenString != null && accessTokenString.length() > 0) {
                    startAuthingLogin(accessTokenString);
                } else {
                    Toast("AccessToken 为空");
                }
            } else if (code == 1639) {

                /*
                 * 返回码为 1639 表示需要重置密码
                 */

                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Half a second after the code arrives the reset password flow starts; the
                        // three setters then fix which layouts the flow uses for reset, register
                        // and reset success.
                        AuthFlow flow = AuthFlow.start(getActivity(), R.layout.authing_reset_password);
                        // 替换默认的界面
                        flow.setResetPasswordLayoutId(R.layout.authing_reset_password);
                        flow.setRegisterLayoutId(cn.authing.guard.R.layout.authing_register);
                        flow.setResetPasswordSuccessLayoutId(R.layout.authing_reset_password_success);
                    }
                }, 500);
            } else {
                // Any other code ends in a toast showing both the code and the message.
                Toast("授权登录失败了: code=" + code + ", message=" + message);
            }
        });

        // Same checkbox gate, but the tap goes to the WeCom entry of the social list, whose result
        // arrives at the listener set next.
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ckbProtocol.isChecked()) {
                    social_third_login.getWeComLoginButton().performClick();
                } else {
                    Toast("请先阅读并同意隐私政策");
                }
            }
        });

        // Handles social list results exactly as the lbSSO listener does: 200 with a token logs
        // in, 1639 opens reset password, anything else shows a toast.
        social_third_login.setOnLoginListener((code, message, user) -> {
            Log.d(TAG, "call: " + code + " " + message + " " + user);

            if (code == 200) {
                String accessTokenString = Authing.getCurrentUser().getAccessToken();
                if (accessTokenString != null && accessTokenString.length() > 0) {
                    startAuthingLogin(accessTokenString);
                } else {
                    Toast("AccessToken 为空");
                }
            } else if (code == 1639) {

                /*
                 * 返回码为 1639 表示需要重置密码
                 */

                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AuthFlow flow = AuthFlow.start(getActivity(), R.layout.authing_reset_password);
                        // 替换默认的界面
                        flow.setResetPasswordLayoutId(R.layout.authing_reset_password);
                        flow.setRegisterLayoutId(cn.authing.guard.R.layout.authing_register);
                        flow.setResetPasswordSuccessLayoutId(R.layout.authing_reset_password_success);
                    }
                }, 500);
            } else {
                Toast("授权登录失败了: code=" + code + ", message=" + message);
            }
        });

        // The Microsoft entry of the social login list, under the same checkbox rule; it answers
        // this fragment as its IMicroLoginCallback.
        social_third_login.setOnMicroLoginListener(this);
        viewMicrosoftButton.setOnClickListener(v -> {
            if (ckbProtocol.isChecked()) {
                social_third_login.getMicrosoftLoginButton().performClick();
            } else {
                Toast("请先阅读并同意隐私政策");
            }
        });

        // Starts the flow at the reset layout with no checkbox check.
        btnReset.setOnClickListener((v) -> {
            AuthFlow flow = AuthFlow.start(getActivity(), R.layout.authing_reset_password);
            // 替换默认的界面
            flow.setResetPasswordLayoutId(R.layout.authing_reset_password);
            flow.setRegisterLayoutId(cn.authing.guard.R.layout.authing_register);
            flow.setResetPasswordSuccessLayoutId(R.layout.authing_reset_password_success);
        });

        btnRegister.setOnClickListener((v) -> {
            if (ckbProtocol.isChecked()) {
                // Starts the flow at Authing's own register layout but sets the same three layout
                // ids as the reset path.
                AuthFlow flow = AuthFlow.start(getActivity(), cn.authing.guard.R.layout.authing_register);
                // 替换默认的界面
                flow.setResetPasswordLayoutId(R.layout.authing_reset_password);
                flow.setRegisterLayoutId(cn.authing.guard.R.layout.authing_register);
                flow.setResetPasswordSuccessLayoutId(R.layout.authing_reset_password_success);
            } else {
                Toast("请先阅读并同意隐私政策");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        for (int i = 0; i < loginTab.getChildCount(); i++){
            View v = loginTab.getChildAt(i);
            if (v instanceof LoginMethodTabItem){
                int id = ((LoginMethodTabItem) v).getChildAt(0).getId();
            }
        }
    }

    /**
     * 沉浸式操作栏
     */
    @Override
    public void initImmersionBar() {
        // Status bar icons are dark on a light background and light on a dark one.
        ImmersionBar.with(this)
                .statusBarDarkFont(!isDarkBackground())
                .init();
    }

    /**
     * 登录完成
     */
    @Override
    protected void onLoginComplete(boolean isDestroyed) {
        // Only hides the loading indicator; isDestroyed is not consulted.
        dismissLoading();
    }

    @Override
    public void onMicroLoginSuccess(String accessToken, String userId) {
        // Passes both the token and the user id from the Microsoft login to the base fragment's
        // login.
        startMicrosoftLogin(accessToken, userId);
    }

    @Override
    public void onMicroLoginError(int errCode, String errMsg) {
        // The error code and message are not shown; the only visible effect is that loading ends.
        dismissLoading();
    }

    /*========================= --- 点击事件 --- ==============================*/
    // 登录
    @OnClick(R.id.btn_login)
    void onLoginClick(View view) {

    }

    /**
     * 隐私政策
     */
    @OnClick(R.id.tv_privacy_policy)
    void onPrivacyPolicy(View view) {
        // The binding class also wires tv_privacy_policy to this method through a debounced click
        // listener.
        ProtocolActivity.startActivity(getContext(), ProtocolActivity.TYPE_PRIVACY_POLICY);
    }
    /*========================= --- 其它方法 --- ==============================*/

    @Override
    public String getLoginAccount() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to every social handler whatever its requestCode, before the Authing
        // check below; Lark and Weibo also receive the host activity.
        Lark.getInstance().onActivityResult(getActivity(), data);
        Google.getInstance().onActivityResult(requestCode, resultCode, data);
        FaceBook.getInstance().onActivityResult(requestCode, resultCode, data);
        QQ.getInstance().onActivityResult(requestCode, resultCode, data);
        Weibo.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
        Linkedin.getInstance().onActivityResult(requestCode, resultCode, data);
        Github.getInstance().onActivityResult(requestCode, resultCode, data);
        Gitee.getInstance().onActivityResult(requestCode, resultCode, data);
        GitLab.getInstance().onActivityResult(requestCode, resultCode, data);
        Line.getInstance().onActivityResult(requestCode, resultCode, data);
        Slack.getInstance().onActivityResult(requestCode, resultCode, data);
        HuaWei.getInstance().onActivityResult(requestCode, resultCode, data);

        // Registration happens only for a successful Authing login activity that returned data;
        // any other result ends after the handlers above.
        if (requestCode == AuthActivity.RC_LOGIN) {
            if (resultCode == AuthActivity.OK) {
                if (data != null) {

                    // Register fields come from Authing's current user, the password is a fresh
                    // random value, and the international code is fixed to "+86".
                    UserInfo user = Authing.getCurrentUser();
                    RegisterInfo registerInfo = new RegisterInfo();
                    registerInfo.setLoginName(user.getUsername());
                    registerInfo.setPhone(user.getPhone_number());
                    registerInfo.setEmail(user.getEmail());
                    registerInfo.setPassword(generatePassword());
                    registerInfo.setInternationalTelCode("+86");

                    // The request runs on an IO thread and its result on the main thread, so
                    // onRegisterSuccess and onError can update the UI; the user's access token is
                    // captured now and passed along with the response.
                    apiService.registerUser("888888", registerInfo)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(res -> onRegisterSuccess(res, user.getAccessToken()), this::onError);
                }
            }
        }
    }

    /**
     * Draws 16 bytes from SecureRandom and writes each as two lowercase hex digits, giving a
     * 32-character string. Masking with 0xff stops negative bytes from sign-extending: a byte of
     * -1 becomes 255 and prints "ff" rather than "ffffffff", and a byte of 10 prints "0a".
     */
    private static String generatePassword() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private void onRegisterSuccess(RegisterResponse t, String accessToken) {
        // A response flagged as failed only shows a toast; otherwise login starts with the token
        // captured when the request was sent.
        if (t.isFailed()) {
            Toast("注册失败");
        } else {
            Toast("注册成功,开始登录..");

            startAuthingLogin(accessToken);
        }
    }

    private void onError(Throwable throwable) {
        // Network or parsing errors show the same toast as a failed response; the throwable is not
        // logged.
        Toast("注册失败");
    }
}
