package com.zennomex.baselibrary.dto;

/**
 * The user's IM account and the token to connect it with.
 */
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
