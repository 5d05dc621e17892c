/*
 * Stand-in for the Authing Guard SDK's LoginButton (cn.authing.guard): on click it reads the visible
 * inputs of its screen and signs in whoever typed them; no server is asked. The account is the text
 * of the first PhoneNumberEditText (else of the first EditText); any non-empty password or code is
 * accepted.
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

public class LoginButton extends Button {

    /** Answered when an input is empty. */
    public static final int EC_INCOMPLETE = 2333;

    private AuthCallback<UserInfo> listener;

    public LoginButton(Context context) {
        this(context, null);
    }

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
        UserInfo user = new UserInfo(name, name);
        Authing.setCurrentUser(user);
        answer(200, "success", user);
    }

    private void answer(int code, String message, UserInfo user) {
        if (listener != null) {
            listener.call(code, message, user);
        }
    }

    /** Adds the EditTexts under view, leaving out hidden ones and those in hidden groups. */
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
