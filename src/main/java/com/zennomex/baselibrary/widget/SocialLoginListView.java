/*
 * Adds two equal-width centred text entries in code and sends each tap to a login flow with
 * whatever callback is held at tap time. The WeCom entry calls the Authing Guard WeCom handler
 * with onLoginListener; the Microsoft entry starts MicrosoftSignInActivity with
 * microLoginCallback. Setters can follow construction, since the click lambdas read the fields
 * only when clicked.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.authing.guard.AuthCallback;
import cn.authing.guard.data.UserInfo;
import cn.authing.guard.social.handler.WeCom;

import com.zennomex.baselibrary.R;
import com.zennomex.loginbaselibrary.IMicroLoginCallback;

import microsoft.MicrosoftSignInActivity;

/**
 * The third-party logins under the login form, side by side in equal parts: WeCom answers the
 * login listener, Microsoft the Microsoft login callback set here.
 */
public class SocialLoginListView extends LinearLayout {

    private final TextView weComLoginButton;
    private final TextView microsoftLoginButton;
    private AuthCallback<UserInfo> onLoginListener;
    private IMicroLoginCallback microLoginCallback;

    public SocialLoginListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        weComLoginButton = addEntry(R.string.base_wecom_login);
        // A listener not yet set is passed along as null.
        weComLoginButton.setOnClickListener(v -> WeCom.getInstance().login(getContext(), onLoginListener));
        microsoftLoginButton = addEntry(R.string.base_microsoft_login);
        microsoftLoginButton.setOnClickListener(v -> MicrosoftSignInActivity.start(getContext(), microLoginCallback));
    }

    private TextView addEntry(int text) {
        TextView entry = new TextView(getContext());
        entry.setText(text);
        entry.setGravity(Gravity.CENTER);
        entry.setTextColor(getResources().getColor(R.color.global_system_color));
        // Width 0 with weight 1 splits the row evenly, so each of the two entries takes half.
        addView(entry, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return entry;
    }

    public void setOnLoginListener(AuthCallback<UserInfo> onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public void setOnMicroLoginListener(IMicroLoginCallback callback) {
        this.microLoginCallback = callback;
    }

    /**
     * Returned as a plain View, for example so a caller can hide one provider.
     */
    public View getWeComLoginButton() {
        return weComLoginButton;
    }

    public View getMicrosoftLoginButton() {
        return microsoftLoginButton;
    }
}
