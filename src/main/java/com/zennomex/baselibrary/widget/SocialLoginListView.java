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

/**
 * The third-party logins under the login form; each answers the listener set here.
 */
public class SocialLoginListView extends LinearLayout {

    private final TextView weComLoginButton;
    private AuthCallback<UserInfo> onLoginListener;

    public SocialLoginListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        weComLoginButton = new TextView(context);
        weComLoginButton.setText(R.string.base_wecom_login);
        weComLoginButton.setTextColor(getResources().getColor(R.color.global_system_color));
        weComLoginButton.setOnClickListener(v -> WeCom.getInstance().login(getContext(), onLoginListener));
        addView(weComLoginButton);
    }

    public void setOnLoginListener(AuthCallback<UserInfo> onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public View getWeComLoginButton() {
        return weComLoginButton;
    }
}
