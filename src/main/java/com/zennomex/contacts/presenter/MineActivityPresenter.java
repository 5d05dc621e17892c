/*
 * Serves the profile screen with a region lookup, a file upload and single-field profile updates.
 * Each call is parsed through Answers on the io thread and reported on the main thread while the
 * view is attached. isAllJoined is a local check that makes no call.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.Region;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.activity.IMineActivity;
import com.zennomex.contacts.net.Answers;
import com.zennomex.contacts.net.ApiService;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MineActivityPresenter extends BasePresenter<IMineActivity> {

    private final ApiService api = RetrofitClient.getInstance().getService(ApiService.class);

    public void getRegion(String countryId, String regionId) {
        compositeDisposable.add(Answers.call(api.getRegion(countryId, regionId), a -> Answers.of(a, Region.class))
                .subscribe(region -> {
                    if (view != null) {
                        view.onRegion(true, region);
                    }
                }, throwable -> {
                    if (view != null) {
                        // A failed lookup gives the view null with no message.
                        view.onRegion(false, null);
                    }
                }));
    }

    /**
     * Whether the user has joined every organisation of the list (none left only invited).
     */
    public boolean isAllJoined(ArrayList<TenantUserInfo> tenantUserInfos) {
        if (tenantUserInfos != null) {
            for (TenantUserInfo info : tenantUserInfos) {
                // Only the exact "Y" counts as joined, so a null or any other value returns false
                // at once; a null or empty list returns true.
                if (!"Y".equals(info.getHaveJoin())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uploads the file as the multipart part "file"; answers its URL.
     */
    public void uploadFile(String filePath) {
        File file = new File(filePath);
        // The part is sent as image/jpeg under the file's own name; OkHttp reads the file when the
        // body is written on the io thread.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        // A missing fileUrl throws in the reader and ends in onUploadFile(false, null).
        compositeDisposable.add(Answers.call(api.uploadFile(part), a -> Answers.check(a).get("fileUrl").getAsString())
                .subscribe(url -> {
                    if (view != null) {
                        view.onUploadFile(true, url);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onUploadFile(false, null);
                    }
                }));
    }

    public void updateKeyValue(String key, String value) {
        compositeDisposable.add(Answers.call(api.updateKeyValue(key, value), Answers::check)
                .subscribe(answer -> {
                    if (view != null) {
                        // The key and value are passed back in both outcomes, and only the failure
                        // carries the error text.
                        view.onUpdateKeyValue(true, key, value, null);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onUpdateKeyValue(false, key, value, Answers.message(throwable));
                    }
                }));
    }
}
