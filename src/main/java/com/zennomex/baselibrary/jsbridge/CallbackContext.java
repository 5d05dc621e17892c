package com.zennomex.baselibrary.jsbridge;

import android.os.Handler;
import android.os.Looper;

/**
 * The answer channel of one call from the page. Answers are delivered on the UI thread to the
 * page's callback of that call; one call may answer several times (continuous location).
 */
public class CallbackContext {

    public interface Receiver {
        void onCallback(String callbackId, boolean success, String message);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String callbackId;
    private final Receiver receiver;

    public CallbackContext(String callbackId, Receiver receiver) {
        this.callbackId = callbackId;
        this.receiver = receiver;
    }

    public void onSuccess(String message) {
        MAIN.post(() -> receiver.onCallback(callbackId, true, message));
    }

    public void onError(String message) {
        MAIN.post(() -> receiver.onCallback(callbackId, false, message));
    }
}
