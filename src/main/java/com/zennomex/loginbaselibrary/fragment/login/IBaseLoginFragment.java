package com.zennomex.loginbaselibrary.fragment.login;

import com.zennomex.baselibrary.dto.LoginResponse;
import com.zennomex.loginbaselibrary.fragment.ICaptchaFragment;

public interface IBaseLoginFragment extends ICaptchaFragment {

    /**
     * The account the user typed on this page, null when the page has none.
     */
    String getLoginAccount();

    void onLogin(boolean success, LoginResponse response, String message);
}
