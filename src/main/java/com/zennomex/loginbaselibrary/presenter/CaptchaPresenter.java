/*
 * Base of the login presenters. It holds the Retrofit service and sends the SMS code request,
 * posting the result to the attached page on the main thread. Subclasses reuse apiService,
 * NETWORK_ERROR and the same subscribe pattern for their own calls.
 */
package com.zennomex.loginbaselibrary.presenter;

import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.loginbaselibrary.fragment.ICaptchaFragment;
import com.zennomex.loginbaselibrary.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server to send an SMS code, after the image or slider captcha when one is needed.
 */
public class CaptchaPresenter<V extends ICaptchaFragment> extends BasePresenter<V> {

    /**
     * Message shown for any transport failure, in place of a message from the server.
     */
    protected static final String NETWORK_ERROR = "网络异常,请稍后重试";

    protected final ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    /**
     * verifyCode and uuid are null when no captcha was asked. The call runs on an io thread and
     * answers on the main thread. Its subscription is held in compositeDisposable with the
     * presenter's other calls.
     */
    public void getSmsCaptcha(String internationalCode, String phone, String verifyCode, String uuid, String captchaType) {
        compositeDisposable.add(apiService.getSmsCaptcha(internationalCode, phone, verifyCode, uuid, captchaType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(captcha -> {
                    // The page may be gone by the time the answer comes; the result is then
                    // dropped.
                    if (view != null) {
                        view.onGetCaptcha(!captcha.isFailed(), captcha.getCode(), captcha, captcha.getMessage());
                    }
                }, throwable -> {
                    if (view != null) {
                        // With no server answer there is no error code and no captcha, so a view
                        // may read captcha only when success is true.
                        view.onGetCaptcha(false, null, null, NETWORK_ERROR);
                    }
                }));
    }
}
