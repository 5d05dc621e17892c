/*
 * Adds a typed payload to the shared Response, and getData returns it.
 */
package com.zennomex.applicationsb.bean;

import com.zennomex.baselibrary.dto.Response;

public class AppResult<T> extends Response {

    private T data;

    public T getData() {
        return data;
    }
}
