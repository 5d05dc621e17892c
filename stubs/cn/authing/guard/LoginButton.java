/*
 * Stand-in for the Authing Guard SDK's LoginButton: signs in the account typed in its screen's
 * first PhoneNumberEditText (else first EditText) with any non-empty password or code, unless
 * Authing's data asks a new password (1639) or holds one; no server is asked.
 */
package cn.authing.guard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.authing.guard.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * login() gathers every visible EditText under the root view, and any blank one ends in
 * EC_INCOMPLETE. A stored password only has to equal the trimmed text of some other visible input.
 * Success just records the account as current user, with no server check.
 */
public class LoginButton extends Button {

    public static final int EC_INCOMPLETE = 2333;
    public static final int EC_FIRST_TIME_LOGIN = 1639;
    public static final int EC_WRONG_PASSWORD = 2334;

    private AuthCallback<UserInfo> listener;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> login());
    }

    public void setOnLoginListener(AuthCallback<UserInfo> callback) {
        listener = callback;
    }

    private void login() {
        List<EditText> inputs = new ArrayList<>();
        collect(getRootView(), inputs);
        EditText account = inputs.isEmpty() ? null : inputs.get(0);
        for (EditText input : inputs) {
            if (input.getText().toString().trim().isEmpty()) {
                account = null;
                break;
            }
            if (input instanceof PhoneNumberEditText && !(account instanceof PhoneNumberEditText)) {
                account = input;
            }
        }
        if (account == null) {
            answer(EC_INCOMPLETE, getContext().getString(R.string.authing_input_incomplete), null);
            return;
        }
        String name = account.getText().toString().trim();
        String password = Authing.getPassword(name);
        if (Authing.mustResetPassword(name)) {
            answer(EC_FIRST_TIME_LOGIN, getContext().getString(R.string.authing_first_time_login), null);
            return;
        } else if (password != null && !hasInput(inputs, account, password)) {
            answer(EC_WRONG_PASSWORD, getContext().getString(R.string.authing_wrong_password), null);
            return;
        }
        UserInfo user = new UserInfo(name, name);
        Authing.setCurrentUser(user);
        answer(200, "success", user);
    }

    private void answer(int code, String message, UserInfo user) {
        if (listener != null) {
            listener.call(code, message, user);
        }
    }

    private static boolean hasInput(List<EditText> inputs, EditText account, String text) {
        for (EditText input : inputs) {
            if (input != account && input.getText().toString().trim().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<EditText> out) {
        if (view.getVisibility() != VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
