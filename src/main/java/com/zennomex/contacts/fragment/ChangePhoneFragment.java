/*
 * Reuses the login library's bind-phone screen and swaps in ChangePhonePresenter, which posts to
 * the change-phone endpoint. onBindPhone always clears the loading state and toasts the message.
 * Only on success with a live activity does it set RESULT_OK and finish.
 */
package com.zennomex.contacts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zennomex.contacts.presenter.ChangePhonePresenter;
import com.zennomex.loginbaselibrary.R;
import com.zennomex.loginbaselibrary.fragment.doublecheck.BindPhoneFragment;
import com.zennomex.loginbaselibrary.presenter.BindPhoneFragPresenter;

/**
 * The bind-phone page (captcha, SMS code, countdown) changing the signed-in user's phone; the new
 * phone goes back to the activity's caller under "phone".
 */
public class ChangePhoneFragment extends BindPhoneFragment {

    public static ChangePhoneFragment newInstance() {
        ChangePhoneFragment fragment = new ChangePhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ACCESS_TOKEN, "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BindPhoneFragPresenter createPresenter() {
        // The presenter decides which endpoint is called; the rest of the page flow is inherited.
        return new ChangePhonePresenter();
    }

    @Override
    public void onBindPhone(boolean success, String message) {
        dismissLoading();
        Toast(message);
        Activity activity = getActivity();
        if (success && activity != null) {
            // The phone is read from the screen's edt_phone field as typed, not from the server's
            // answer.
            String phone = ((TextView) getView().findViewById(R.id.edt_phone)).getText().toString();
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("phone", phone));
            activity.finish();
        }
    }
}
