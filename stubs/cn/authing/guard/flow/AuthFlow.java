/*
 * Stand-in for the Authing Guard SDK's AuthFlow: starts AuthActivity for RC_LOGIN with a layout.
 */
package cn.authing.guard.flow;

import android.app.Activity;
import android.content.Intent;

public class AuthFlow {

    private static AuthFlow current;

    private int resetPasswordSuccessLayoutId;

    public static AuthFlow start(Activity activity, int layoutId) {
        current = new AuthFlow();
        Intent intent = new Intent(activity, AuthActivity.class).putExtra(AuthActivity.EXTRA_LAYOUT, layoutId);
        activity.startActivityForResult(intent, AuthActivity.RC_LOGIN);
        return current;
    }

    static AuthFlow current() {
        return current != null ? current : new AuthFlow();
    }

    /** The page shows the layout start() was given. */
    public void setResetPasswordLayoutId(int layoutId) {
    }

    public void setRegisterLayoutId(int layoutId) {
    }

    public void setResetPasswordSuccessLayoutId(int layoutId) {
        resetPasswordSuccessLayoutId = layoutId;
    }

    int getResetPasswordSuccessLayoutId() {
        return resetPasswordSuccessLayoutId;
    }
}
