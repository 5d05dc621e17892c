/*
 * Stand-in for the Authing Guard SDK's register / reset-password page: shows AuthFlow's layout;
 * submit signs the new user in (OK), or sets the account's password and shows the success layout.
 */
package cn.authing.guard.flow;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.authing.guard.Authing;
import cn.authing.guard.R;
import cn.authing.guard.data.UserInfo;

/**
 * On submit, stores a user built from the typed name and phone and returns OK, or passes phone and
 * password to Authing.resetPassword and shows a success layout, with no request of its own, unlike
 * the Authing Guard SDK's page, which calls the Authing service.
 */
public class AuthActivity extends AppCompatActivity {

    public static final int RC_LOGIN = 1024;
    public static final int OK = 42;
    static final String EXTRA_LAYOUT = "layout";

    private AuthFlow flow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flow = AuthFlow.current();
        setContentView(getIntent().getIntExtra(EXTRA_LAYOUT, R.layout.authing_register));
        findViewById(R.id.authing_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        EditText name = findViewById(R.id.authing_username);
        EditText phone = findViewById(R.id.authing_phone);
        EditText password = findViewById(R.id.authing_password);
        if (isEmpty(name) || isEmpty(phone) || isEmpty(password)) {
            Toast.makeText(this, R.string.authing_input_incomplete, Toast.LENGTH_SHORT).show();
        } else if (name != null) {
            Authing.setCurrentUser(new UserInfo(text(name), phone != null ? text(phone) : null));
            setResult(OK, new Intent());
            finish();
        } else {
            if (phone != null && password != null) {
                Authing.resetPassword(text(phone), text(password));
            }
            int success = flow.getResetPasswordSuccessLayoutId();
            setContentView(success != 0 ? success : R.layout.authing_reset_password_success);
            findViewById(R.id.authing_back_login).setOnClickListener(v -> finish());
        }
    }

    /** An input the layout doesn't have counts as filled in. */
    private static boolean isEmpty(EditText input) {
        return input != null && text(input).isEmpty();
    }

    private static String text(EditText input) {
        return input.getText().toString().trim();
    }
}
