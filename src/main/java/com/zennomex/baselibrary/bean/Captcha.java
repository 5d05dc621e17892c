package com.zennomex.baselibrary.bean;

import com.zennomex.baselibrary.dto.Response;

/**
 * An SMS code sent by the server; the key names it when the code is checked.
 */
public class Captcha extends Response {

    private String captchaKey;

    public String getCaptchaKey() {
        return captchaKey;
    }
}
