package com.zennomex.pushlibrary;

import android.app.Application;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;

import cn.jpush.android.api.JPushInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Push: starts the push SDK (when consent is given) and registers the device's id with the app's
 * server for the logged-in user, so that pushes for the user reach this device.
 */
public class HPushClient {

    private static final String TAG = "HPushClient";
    private static final HPushClient INSTANCE = new HPushClient();

    public static HPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        JPushInterface.init(application);
    }

    public void registerDevice(String registrationId) {
        if (StringUtils.isEmpty(registrationId) || StringUtils.isEmpty(Hippius.getAccessToken())) {
            return;
        }
        RetrofitClient.getInstance().getService(ApiService.class)
                .registerDevice(registrationId, "Jpush")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> LogUtils.e(TAG, "register device " + registrationId + ": "
                                + (response.isFailed() ? response.getMessage() : "ok")),
                        error -> LogUtils.e(TAG, "register device failed: " + error.getMessage()));
    }
}
