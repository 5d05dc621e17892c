/*
 * Answer carrying the IM account and its token, alongside the failed, code and message fields it
 * inherits from Response.
 */
package com.zennomex.baselibrary.dto;

public class IMToken extends Response {

    private String account;
    private String imToken;

    public String getAccount() {
        return account;
    }

    public String getImToken() {
        return imToken;
    }
}
