package com.zennomex.baselibrary.dto;

/**
 * Global settings from the server; among them whether an SMS code needs a captcha first, and which.
 */
public class AppVersionResponse {

    private boolean needSmsImageCaptcha;
    private String captchaType;

    public boolean isNeedSmsImageCaptcha() {
        return needSmsImageCaptcha;
    }

    public String getCaptchaType() {
        return captchaType;
    }
}
