package com.zennomex.applicationsb.bean;

import com.zennomex.baselibrary.dto.Response;

/**
 * An answer of the app-centre endpoints: failed with code and message, or the data.
 */
public class AppResult<T> extends Response {

    private T data;

    public T getData() {
        return data;
    }
}
