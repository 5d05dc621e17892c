package com.zennomex.baselibrary;

/**
 * The answer of a call another module makes for its caller: success with its data (may be null),
 * or an error code and message.
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onError(int code, String msg);
}
