package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.net.Answers;
import com.zennomex.contacts.net.ApiService;
import com.zennomex.loginbaselibrary.presenter.BindPhoneFragPresenter;

/**
 * The phone binding of the login, for the signed-in user: the SMS code proves the new phone and
 * the server moves the account to it.
 */
public class ChangePhonePresenter extends BindPhoneFragPresenter {

    @Override
    public void bindPhone(String smsCaptchaKey, String smsCode, String phone, String internationalCode, String accessToken) {
        ApiService api = RetrofitClient.getInstance().getService(ApiService.class);
        compositeDisposable.add(Answers.call(api.changePhone(smsCaptchaKey, smsCode, phone, internationalCode), Answers::check)
                .subscribe(answer -> {
                    if (view != null) {
                        view.onBindPhone(true, answer.get("message").getAsString());
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onBindPhone(false, Answers.message(throwable));
                    }
                }));
    }
}
