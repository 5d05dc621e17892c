package com.zennomex.baselibrary.bean;

public class UserInfo {

    private String userId;
    private String loginName;
    private String nickName;
    private String phone;
    private String internationalTelCode;
    private String imageUrl;

    public String getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPhone() {
        return phone;
    }

    public String getInternationalTelCode() {
        return internationalTelCode;
    }
}
