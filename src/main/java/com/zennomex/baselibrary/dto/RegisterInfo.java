/*
 * Registration request body. It is filled through setters and has no getters; any field not set
 * stays null.
 */
package com.zennomex.baselibrary.dto;

public class RegisterInfo {

    private String loginName;
    private String phone;
    private String email;
    private String password;
    private String internationalTelCode;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setInternationalTelCode(String internationalTelCode) {
        this.internationalTelCode = internationalTelCode;
    }
}
