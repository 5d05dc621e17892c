/*
 * Fetches the signed-in user's profile and organisation memberships and hands them to the attached
 * fragment view. The request's subscription joins compositeDisposable. Success and failure both
 * end in onSelf; a failure passes a false flag and two nulls.
 */
package com.zennomex.contacts.presenter;

import com.google.gson.JsonObject;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.fragment.IMineFragment;
import com.zennomex.contacts.net.Answers;
import com.zennomex.contacts.net.ApiService;

public class MineFragmentPresenter extends BasePresenter<IMineFragment> {

    public void getSelf() {
        ApiService api = RetrofitClient.getInstance().getService(ApiService.class);
        compositeDisposable.add(Answers.call(api.getSelf(), Answers::check)
                .subscribe((JsonObject answer) -> {
                    // With no view attached, the answer is dropped.
                    if (view != null) {
                        // Both values come from the same answer object: userInfo becomes one
                        // UserInfo, and tenantUserInfos becomes a list of TenantUserInfo.
                        view.onSelf(true, Answers.of(answer, "userInfo", UserInfo.class),
                                Answers.list(answer, "tenantUserInfos", TenantUserInfo.class));
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onSelf(false, null, null);
                    }
                }));
    }
}
