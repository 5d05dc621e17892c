package com.zennomex.baselibrary.dto;

/**
 * Global settings from the server; among them whether an SMS code needs a captcha first, and which.
 */
public class AppVersionResponse {

    private boolean needSmsImageCaptcha;
    private String captchaType;
    private String edition;

    public boolean isNeedSmsImageCaptcha() {
        return needSmsImageCaptcha;
    }

    public String getCaptchaType() {
        return captchaType;
    }

    /**
     * The newest version of the app the server offers ("1.0.3").
     */
    public String getEdition() {
        return edition;
    }
}
