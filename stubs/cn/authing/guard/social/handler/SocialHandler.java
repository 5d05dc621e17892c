/*
 * Stand-in for the Authing Guard SDK's social sign-in handlers (cn.authing.guard.social.handler):
 * the common part. login() opens the stand-in's authorisation page (SocialAuthActivity), which
 * answers the callback itself, so no handler needs an activity result.
 */
package cn.authing.guard.social.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.authing.guard.AuthCallback;
import cn.authing.guard.data.UserInfo;
import cn.authing.guard.social.SocialAuthActivity;

public abstract class SocialHandler {

    private final String name;

    SocialHandler(String name) {
        this.name = name;
    }

    public void login(Context context, AuthCallback<UserInfo> callback) {
        SocialAuthActivity.start(context, name, callback);
    }

    /** Does nothing: the stand-in's page answers the login callback itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResult(Activity activity, Intent data) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
