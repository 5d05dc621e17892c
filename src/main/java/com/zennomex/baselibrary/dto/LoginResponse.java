package com.zennomex.baselibrary.dto;

import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;

import java.util.ArrayList;

/**
 * The server's answer to a login: the app's token, the user, the user's tenants and the global
 * settings. With needBindPhone the token only serves to bind a phone first.
 */
public class LoginResponse extends Response {

    private String accessToken;
    private boolean needBindPhone;
    private UserInfo userInfo;
    private ArrayList<TenantUserInfo> tenantUserInfos;
    private AppVersionResponse globalSetInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isNeedBindPhone() {
        return needBindPhone;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ArrayList<TenantUserInfo> getTenantUserInfos() {
        return tenantUserInfos;
    }

    public AppVersionResponse getGlobalSetInfo() {
        return globalSetInfo;
    }
}
