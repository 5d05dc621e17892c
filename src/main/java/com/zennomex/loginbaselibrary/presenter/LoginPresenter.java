/*
 * Turns each kind of login into one request and funnels them all through login. login reports to
 * the page through onLogin on the main thread. The page then decides whether to ask for a phone
 * bind, store the session, or show the message.
 */
package com.zennomex.loginbaselibrary.presenter;

import com.zennomex.baselibrary.dto.LoginResponse;
import com.zennomex.loginbaselibrary.fragment.login.IBaseLoginFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Logs in to the app's server: with a token of the sign-in service, a Microsoft token, or a phone
 * and its SMS code.
 */
public class LoginPresenter extends CaptchaPresenter<IBaseLoginFragment> {

    public void authingLogin(String authingAccessToken) {
        login(apiService.authingLogin(authingAccessToken));
    }

    public void microsoftLogin(String accessToken, String userId) {
        login(apiService.microsoftLogin(accessToken, userId));
    }

    public void smsLogin(String internationalCode, String phone, String captchaKey, String captcha) {
        login(apiService.smsLogin(internationalCode, phone, captchaKey, captcha));
    }

    /**
     * success is the negation of isFailed, but the response is passed along either way so the page
     * can read it. On a transport failure the response is null and the message is NETWORK_ERROR. A
     * detached page gets nothing.
     */
    private void login(Observable<LoginResponse> call) {
        compositeDisposable.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (view != null) {
                        view.onLogin(!response.isFailed(), response, response.getMessage());
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onLogin(false, null, NETWORK_ERROR);
                    }
                }));
    }
}
