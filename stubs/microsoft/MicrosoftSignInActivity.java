/*
 * Stand-in for the Microsoft account sign-in (a sign-in service, not rebuilt): a page where the
 * account is typed; sign-in answers the pending callback with token "microsoft." + base64url of
 * the account and the account as user id; cancel or back answers onMicroLoginError.
 */
package microsoft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennomex.loginbaselibrary.IMicroLoginCallback;
import com.zennomex.loginbaselibrary.R;

import java.nio.charset.StandardCharsets;

public class MicrosoftSignInActivity extends AppCompatActivity {

    public static final int CANCELED = -1;
    private static IMicroLoginCallback pending;

    public static void start(Context context, IMicroLoginCallback callback) {
        pending = callback;
        Intent intent = new Intent(context, MicrosoftSignInActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.microsoft_sign_in);
        findViewById(R.id.microsoft_submit).setOnClickListener(v -> signIn());
        findViewById(R.id.microsoft_cancel).setOnClickListener(v -> finish());
    }

    private void signIn() {
        String account = ((EditText) findViewById(R.id.microsoft_account)).getText().toString().trim();
        if (account.isEmpty()) {
            Toast.makeText(this, R.string.authing_input_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        IMicroLoginCallback callback = pending;
        pending = null; // answered here, not by finish()
        finish();
        if (callback != null) {
            byte[] bytes = account.getBytes(StandardCharsets.UTF_8);
            callback.onMicroLoginSuccess("microsoft." + Base64.encodeToString(bytes,
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), account);
        }
    }

    @Override
    public void finish() {
        IMicroLoginCallback callback = pending;
        pending = null;
        super.finish();
        if (callback != null) {
            callback.onMicroLoginError(CANCELED, getString(R.string.microsoft_canceled));
        }
    }
}
