/*
 * Stand-in for the Authing Guard SDK's social sign-in: one page per provider with an account input;
 * confirm signs it in and answers the pending callback, back drops it.
 */
package cn.authing.guard.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.authing.guard.AuthCallback;
import cn.authing.guard.Authing;
import cn.authing.guard.R;
import cn.authing.guard.data.UserInfo;

/**
 * Has the user type any account and signs it in locally with a 200 "success" answer to the stored
 * callback, unlike the Authing Guard SDK, which signs in through the provider; closing the page
 * unanswered drops the callback.
 */
public class SocialAuthActivity extends AppCompatActivity {

    private static final String EXTRA_PROVIDER = "provider";
    private static AuthCallback<UserInfo> pending;

    public static void start(Context context, String provider, AuthCallback<UserInfo> callback) {
        pending = callback;
        Intent intent = new Intent(context, SocialAuthActivity.class).putExtra(EXTRA_PROVIDER, provider);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authing_social_auth);
        String title = getString(R.string.authing_social_title, getIntent().getStringExtra(EXTRA_PROVIDER));
        setTitle(title);
        ((TextView) findViewById(R.id.authing_title)).setText(title);
        findViewById(R.id.authing_submit).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        String account = ((EditText) findViewById(R.id.authing_username)).getText().toString().trim();
        if (account.isEmpty()) {
            Toast.makeText(this, R.string.authing_input_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfo user = new UserInfo(account, null);
        Authing.setCurrentUser(user);
        AuthCallback<UserInfo> callback = pending;
        pending = null;
        if (callback != null) {
            callback.call(200, "success", user);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            pending = null; // closed without an answer: drop the callback
        }
        super.onDestroy();
    }
}
