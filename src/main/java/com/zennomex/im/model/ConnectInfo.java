/*
 * Holds the login details for HandIM.connect, which reads the account and the IM token; appToken
 * is stored alongside them.
 */
package com.zennomex.im.model;

public class ConnectInfo {

    private String account;
    private String IMToken;
    private String appToken;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIMToken() {
        return IMToken;
    }

    public void setIMToken(String IMToken) {
        this.IMToken = IMToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }
}
