/*
 * Reports how a micro login ended: a token and user id, or an error code and message.
 */
package com.zennomex.loginbaselibrary;

public interface IMicroLoginCallback {

    void onMicroLoginSuccess(String accessToken, String userId);

    void onMicroLoginError(int errCode, String errMsg);
}
