/*
 * Runs the profile screen's server calls: editing one field, listing regions, and joining an
 * organisation or choosing the master one. Each call goes through Answers.call with a mapper and
 * adds its subscription to compositeDisposable. Each reports to the attached view with a success
 * flag, the data and, on failure, Answers.message of the error. joinTenant and setMasterTenant
 * share tenants, so both answer with the organisation list as it stands afterwards.
 */
package com.zennomex.contacts.presenter;

import com.google.gson.JsonObject;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.Region;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.activity.IProfileActivity;
import com.zennomex.contacts.net.Answers;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.Observable;

public class ProfilePresenter extends BasePresenter<IProfileActivity> {

    /**
     * One ApiService per presenter, created when the presenter is constructed.
     */
    private final ApiService api = RetrofitClient.getInstance().getService(ApiService.class);

    /**
     * key and value are passed back in both outcomes, so the view knows which field the answer is
     * for.
     */
    public void updateKeyValue(String key, String value) {
        compositeDisposable.add(Answers.call(api.updateKeyValue(key, value), Answers::check)
                .subscribe(answer -> {
                    if (view != null) {
                        view.onUpdateKeyValue(true, key, value, null);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onUpdateKeyValue(false, key, value, Answers.message(throwable));
                    }
                }));
    }

    /**
     * The regions under parentId ("" for the countries).
     */
    public void getRegions(String parentId) {
        // The mapper turns the answer's regions array into a list of Region before the subscriber
        // sees it.
        compositeDisposable.add(Answers.call(api.getRegions(parentId), a -> Answers.list(a, "regions", Region.class))
                .subscribe(list -> {
                    if (view != null) {
                        view.onRegions(true, list, null);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onRegions(false, null, Answers.message(throwable));
                    }
                }));
    }

    public void joinTenant(String tenantId) {
        tenants(api.joinTenant(tenantId));
    }

    public void setMasterTenant(String tenantId) {
        tenants(api.setMasterTenant(tenantId));
    }

    /**
     * The user's organisations as the server has them after the call.
     */
    private void tenants(Observable<JsonObject> call) {
        // Whichever call is passed in, only its tenantUserInfos list reaches onTenants.
        compositeDisposable.add(Answers.call(call, a -> Answers.list(a, "tenantUserInfos", TenantUserInfo.class))
                .subscribe(list -> {
                    if (view != null) {
                        view.onTenants(true, list, null);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onTenants(false, null, Answers.message(throwable));
                    }
                }));
    }
}
