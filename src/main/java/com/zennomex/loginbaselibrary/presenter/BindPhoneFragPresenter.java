package com.zennomex.loginbaselibrary.presenter;

import com.zennomex.loginbaselibrary.LoginManager;
import com.zennomex.loginbaselibrary.fragment.doublecheck.IBindPhoneFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BindPhoneFragPresenter extends CaptchaPresenter<IBindPhoneFragment> {

    /**
     * Binds the phone to the account of the pending login; the server then completes that login,
     * which is stored before the view hears of it.
     */
    public void bindPhone(String smsCaptchaKey, String smsCode, String phone, String internationalCode, String accessToken) {
        compositeDisposable.add(apiService.bindPhone(smsCaptchaKey, smsCode, phone, internationalCode, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isFailed()) {
                        LoginManager.saveLogin(response);
                    }
                    if (view != null) {
                        view.onBindPhone(!response.isFailed(), response.getMessage());
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onBindPhone(false, NETWORK_ERROR);
                    }
                }));
    }
}
