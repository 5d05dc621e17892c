package com.zennomex.loginbaselibrary.fragment.login;

import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.dto.LoginResponse;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.loginbaselibrary.LoginManager;
import com.zennomex.loginbaselibrary.fragment.doublecheck.DoubleCheckActivity;
import com.zennomex.loginbaselibrary.presenter.LoginPresenter;

/**
 * A login page: logs in to the app's server with what the page obtained, then keeps the session
 * and goes home, or first asks the user to bind a phone when the server wants one.
 */
public abstract class BaseLoginFragment extends BaseFragment<LoginPresenter, IBaseLoginFragment>
        implements IBaseLoginFragment {

    protected boolean isDarkBackground() {
        return false;
    }

    protected void startAuthingLogin(String authingAccessToken) {
        showLoading();
        getPresenter().authingLogin(authingAccessToken);
    }

    protected void startMicrosoftLogin(String accessToken, String userId) {
        showLoading();
        getPresenter().microsoftLogin(accessToken, userId);
    }

    /**
     * Called when a login attempt has ended, whatever its outcome.
     */
    protected void onLoginComplete(boolean isDestroyed) {
    }

    @Override
    public void onLogin(boolean success, LoginResponse response, String message) {
        if (!success) {
            Toast(message);
        } else if (response.isNeedBindPhone()) {
            Hippius.putConfig("global_set_info", response.getGlobalSetInfo());
            DoubleCheckActivity.startActivity(getActivity(), response.getAccessToken());
        } else {
            LoginManager.saveLogin(response);
            LoginManager.goHome(getActivity());
        }
        onLoginComplete(getActivity() == null || getActivity().isDestroyed());
    }

    @Override
    public void onGetCaptcha(boolean success, String errorCode, Captcha captcha, String message) {
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected IBaseLoginFragment createView() {
        return this;
    }
}
