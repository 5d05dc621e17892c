/*
 * Runs when home opens. Without a message provider it does nothing. Otherwise it registers the
 * push id first, then, if IM is enabled and not yet connected, fetches an IM account and token
 * from the server and connects. Whatever ends that chain (a refused token, a transport error or
 * the connect result) posts sendMessageUpdateEvent, true only on a successful connect, and
 * failures are logged under TAG.
 */
package com.zennomex.mainlibrary;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.ResultCallback;
import com.zennomex.baselibrary.communication.IMessageProvider;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;

import cn.jpush.android.api.JPushInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Once the user is logged in (home opens): hands this device's push id on to be registered for the
 * user and, with the IM enabled, connects the user's IM with the account and token the server gives,
 * then posts the connection state.
 */
public class PushIMConnector {

    private static final String TAG = "PushIMConnector";

    public static void start() {
        IMessageProvider provider = ARouter.getInstance().navigation(IMessageProvider.class);
        // No message module is present, so push and IM are both skipped.
        if (provider == null) {
            return;
        }
        // The push id is registered on every start, whether IM is connected or not.
        provider.registerDevice(JPushInterface.getRegistrationID(Hippius.getApplicationContext()));
        // When IM is already connected, no new token is fetched.
        if (!Constants.IM_ENABLE || provider.isConnected()) {
            return;
        }
        RetrofitClient.getInstance().getService(ApiService.class).getIMToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> {
                    // The server answered but refused, so pages are told IM is down.
                    if (token.isFailed()) {
                        LogUtils.e(TAG, "IM token: " + token.getMessage());
                        provider.sendMessageUpdateEvent(false);
                        return;
                    }
                    // connectIM answers through the ResultCallback, and both outcomes reach the
                    // pages as an update event.
                    provider.connectIM(token.getAccount(), token.getImToken(), new ResultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            provider.sendMessageUpdateEvent(true);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            LogUtils.e(TAG, "IM connect: " + code + " " + msg);
                            provider.sendMessageUpdateEvent(false);
                        }
                    });
                }, error -> {
                    LogUtils.e(TAG, "IM token: " + error.getMessage());
                    provider.sendMessageUpdateEvent(false);
                });
    }
}
