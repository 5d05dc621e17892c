/*
 * The bind-phone page: told of SMS code requests and of the bind outcome.
 */
package com.zennomex.loginbaselibrary.fragment.doublecheck;

import com.zennomex.loginbaselibrary.fragment.ICaptchaFragment;

public interface IBindPhoneFragment extends ICaptchaFragment {

    void onBindPhone(boolean success, String message);
}
