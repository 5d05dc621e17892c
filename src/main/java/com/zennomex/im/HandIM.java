/*
 * Wraps the IM client behind static state that init fills in. Calls that need a client check for
 * it first. Without one, connect and createGroup report ERROR_NOT_INIT to the callback,
 * isConnected gives false, and the other calls return silently. Every client callback goes through
 * answer, which turns it into a ResultCallback.
 */
package com.zennomex.im;

import android.content.Context;
import android.os.Bundle;

import com.zennomex.im.model.ConnectInfo;

import imservice.IMClient;

import java.util.List;

/**
 * The app's hold on the IM service: its client, set once per process by init, connects the user,
 * opens conversations and makes groups.
 */
public class HandIM {

    public static final int TYPE_PRIVATE = IMClient.CONVERSATION_PRIVATE;
    public static final int TYPE_GROUP = IMClient.CONVERSATION_GROUP;
    /**
     * The code that connect and createGroup pass to the callback when init has not run.
     */
    public static final int ERROR_NOT_INIT = -1;

    private static final HandIM INSTANCE = new HandIM();
    private static Context context;
    /**
     * Static, so every caller shares the client set by the latest init.
     */
    private static IMClient client;

    public static void init(Context ctx, IMClient imClient) {
        context = ctx;
        client = imClient;
    }

    public static HandIM getInstance() {
        return INSTANCE;
    }

    public static boolean isConnected() {
        return client != null && client.isConnected();
    }

    public static void connect(ConnectInfo connectInfo, ResultCallback callback) {
        if (client == null) {
            callback.onError(ERROR_NOT_INIT, "IM未初始化");
            return;
        }
        // The account and IM token come from connectInfo, which must not be null.
        client.connect(connectInfo.getAccount(), connectInfo.getIMToken(), answer(callback));
    }

    public void startConversation(Context ctx, String targetId, String title, int type, Bundle bundle) {
        if (client != null) {
            // A null ctx falls back to the context kept by init.
            client.startConversation(ctx != null ? ctx : context, targetId, title, type, bundle);
        }
    }

    public void refreshUserInfo(String targetId, ResultCallback callback) {
        if (client != null) {
            client.refreshUserInfo(targetId, answer(callback));
        }
    }

    public void createGroup(String name, List<String> members, ResultCallback callback) {
        if (client == null) {
            callback.onError(ERROR_NOT_INIT, "IM未初始化");
            return;
        }
        client.createGroup(name, members, answer(callback));
    }

    /**
     * Success always reports result code 0 with the client's data, while errors keep the client's
     * own code and text. A null callback turns both into no-ops.
     */
    private static IMClient.Callback answer(ResultCallback callback) {
        return new IMClient.Callback() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess(0, data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        };
    }
}
