/*
 * Tells a page the outcome of an SMS code request: success flag, server error code, captcha and
 * message.
 */
package com.zennomex.loginbaselibrary.fragment;

import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.fragment.IBaseFragment;

public interface ICaptchaFragment extends IBaseFragment {

    void onGetCaptcha(boolean success, String errorCode, Captcha captcha, String message);
}
