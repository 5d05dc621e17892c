package com.zennomex.loginbaselibrary;

/**
 * Answer of a Microsoft account login.
 */
public interface IMicroLoginCallback {

    void onMicroLoginSuccess(String accessToken, String userId);

    void onMicroLoginError(int errCode, String errMsg);
}
