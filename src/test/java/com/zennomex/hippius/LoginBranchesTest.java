/*
 * Drives the login screen through two less common paths against the test backend: the external
 * sign-in button, and a first sign-in that must set a password before the next one succeeds. Each
 * test launches the login page and ticks or leaves the agreement box. It then types into fields
 * and clicks, and checks the latest toast, the intents the page started, the stored access token
 * and user id, and which screen is in front at the end.
 */
package com.zennomex.hippius;

import static com.zennomex.hippius.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import cn.authing.guard.flow.AuthActivity;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.mainlibrary.activity.HomeActivity;

import microsoft.MicrosoftSignInActivity;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginBranchesTest extends BackendTest {

    @Test
    public void microsoftEntryNeedsTheAgreementThenLogsInTheTypedAccount() {
        Activity login = launch();
        View page = root(login);
        click(page, R.id.view_microsoft_button);
        // With the protocol box unticked, the click only shows the agreement toast, and the null
        // next-start check proves no page was opened.
        assertEquals("请先阅读并同意隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.ckb_protocol)).setChecked(true);
        click(page, R.id.view_microsoft_button);
        // The external page is built from the intent the login page just started, and its cancel
        // button is pressed at once.
        click(root(microsoftPage(login)), R.id.microsoft_cancel);
        // After a cancel, the login page must still be in front and no token may be stored.
        assertSame(login, follow(login));
        assertEquals("", Hippius.getAccessToken());

        click(page, R.id.view_microsoft_button);
        Activity microsoft = microsoftPage(login);
        type(root(microsoft), R.id.microsoft_account, "zhangsan@example.com");
        click(root(microsoft), R.id.microsoft_submit);
        // The login completes asynchronously, so the test waits for a non-empty token before
        // reading the saved user id.
        waitFor(() -> !Hippius.getAccessToken().isEmpty());
        assertEquals("10001", SPConfig.getString("sp_userid", ""));
        assertEquals(HomeActivity.class, follow(login).getClass());
    }

    @Test
    public void theFirstSignInOfAnAccountSetsItsPasswordThenTheNextOneLogsIn() {
        Activity login = launch();
        View page = root(login);
        ((CheckBox) login.findViewById(R.id.ckb_protocol)).setChecked(true);
        type(page, R.id.pnet, "13600136000");
        type(page, R.id.edt_authing_code, "1234");
        click(page, R.id.view_login_button);
        // Half a second of main-looper time lets the delayed work after the click run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // This account's first sign-in starts the Authing flow for a result with the login request
        // code, and the page it builds has a password field.
        assertEquals(AuthActivity.RC_LOGIN, shadowOf(login).getNextStartedActivityForResult().requestCode);
        Activity reset = follow(login);
        assertNotNull(reset.findViewById(R.id.authing_password));
        type(root(reset), R.id.authing_phone, "13600136000");
        type(root(reset), R.id.authing_password, "Zl-2024");
        click(root(reset), R.id.authing_submit);
        click(root(reset), R.id.authing_back_login);
        // The back-to-login button must finish the reset page, so the login page is in front
        // again.
        assertTrue(reset.isFinishing());

        click(page, R.id.view_login_button);
        // Once a password is set, the old code 1234 is refused, and the toast carries the server's
        // error code and message.
        assertEquals("授权登录失败了: code=2334, message=密码错误", ShadowToast.getTextOfLatestToast());
        type(page, R.id.edt_authing_code, "Zl-2024");
        click(page, R.id.view_login_button);
        waitFor(() -> !Hippius.getAccessToken().isEmpty());
        assertEquals("10003", SPConfig.getString("sp_userid", ""));
        assertEquals(HomeActivity.class, follow(login).getClass());
    }

    /**
     * Builds the activity the login page started last and runs it through setup, so its fields can
     * be typed into and clicked directly.
     */
    private static Activity microsoftPage(Activity login) {
        return Robolectric.buildActivity(MicrosoftSignInActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }
}
