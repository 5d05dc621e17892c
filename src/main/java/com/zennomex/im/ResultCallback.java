package com.zennomex.im;

/**
 * The answer of an IM call: success with the IM's result code and data, or its error code and message.
 */
public interface ResultCallback {

    void onSuccess(int resultCode, Object data);

    void onError(int resultCode, String msg);
}
