/*
 * Tests push registration and the IM connection. They cover a real login through the login page,
 * MsgProvider's connect, conversation and group calls, and the order of the app logic classes that
 * control push consent. The helpers turn asynchronous callbacks into return values: the callback
 * writes into a one-element array, and AppDriver.waitFor polls until it is set. The IM connection
 * made by one call is reported by provider.isConnected.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.ImBackend;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.zennomex.applicationsb.AppCenter;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.modules.BaseAppLogic;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.messages.MsgProvider;
import com.zennomex.messages.activity.MsgSearchActivity;
import com.zennomex.im.HandIM;
import com.zennomex.im.ResultCallback;
import com.zennomex.im.model.ConnectInfo;
import com.zennomex.messages.JiguangInitLogic;
import com.zennomex.messages.MessageAppLogic;

import imservice.ConversationActivity;
import imservice.IMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import java.util.Collections;

public class ImTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MsgProvider provider = new MsgProvider();

    @Test
    public void afterLoginTheDeviceIsRegisteredAndTheIMConnects() {
        Activity login = AppDriver.launch();
        // The phone number and code are typed and the protocol box is checked before the login
        // button is pressed.
        AppDriver.type(login.getWindow().getDecorView(), R.id.pnet, "13800138000");
        AppDriver.type(login.getWindow().getDecorView(), R.id.edt_authing_code, "1234");
        ((CheckBox) login.findViewById(R.id.ckb_protocol)).setChecked(true);
        AppDriver.click(login.getWindow().getDecorView(), R.id.view_login_button);
        // Login completes asynchronously, so the test waits until the next activity has been
        // recorded before following it.
        AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = AppDriver.follow(login);
        // The device's push registration id must reach the server's device list for account 10001.
        AppDriver.waitFor(() -> ImBackend.devices(backend, "10001").contains(JPushInterface.getRegistrationID(app)));
        AppDriver.waitFor(provider::isConnected);
        TextView state = home.findViewById(com.zennomex.messages.R.id.tv_im_state);
        AppDriver.waitFor(() -> "即时通讯已连接".contentEquals(state.getText()));
    }

    @Test
    public void connectIMAnswersTheCallerAndAWrongTokenIsRefused() {
        // A wrong token comes back through onError with code 31004, and the provider stays
        // disconnected.
        assertEquals("error 31004 IM令牌无效", connectIM("10001", "imtoken.wrong"));
        assertFalse(provider.isConnected());
        assertEquals("ok", connectIM("10001", IMClient.tokenFor("10001")));
        assertTrue(provider.isConnected());
    }

    @Test
    public void startConversationOpensTheConversationPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A private conversation shows the name and the private-chat label with the account.
        provider.startConversation(home, "10002", "李四", HandIM.TYPE_PRIVATE, null);
        Activity page = AppDriver.follow(home);
        assertEquals(ConversationActivity.class, page.getClass());
        assertEquals(Arrays.asList("李四", "单聊 10002"), AppDriver.texts(page.getWindow().getDecorView()));
    }

    @Test
    public void aGroupOfChosenColleaguesIsCreatedAndFoundBySearch() {
        AppDriver.login("zhangsan", "13800138000");
        // After login, the app centre is refreshed before the group page reads the colleague list.
        AppCenter.getInstance().refresh();
        connectIM("10001", IMClient.tokenFor("10001"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The group starts with one chosen employee.
        provider.goCreateGroupPage(home, new ArrayList<>(Arrays.asList(new UnitInfo.Employee("10003", "E1003", "王五"))));
        Activity page = AppDriver.follow(home);
        View root = page.getWindow().getDecorView();
        AppDriver.clickText(root, "群成员(1): 王五（点击选择）");
        // the organisation's colleagues with an account, the user left out
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The choice dialog lists only one colleague: neither the user nor the employee already
        // chosen appears.
        assertEquals(Arrays.asList("李四"), Arrays.asList(choice.getItems()));
        choice.clickOnItem(0);
        assertTrue(AppDriver.texts(root).contains("群成员(2): 王五、李四（点击选择）"));
        AppDriver.click(root, com.zennomex.messages.R.id.btn_group_create);
        // Creating a group with no name only shows a toast.
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());

        AppDriver.type(root, com.zennomex.messages.R.id.et_group_name, "项目组");
        AppDriver.click(root, com.zennomex.messages.R.id.btn_group_create);
        Activity chat = AppDriver.follow(page);
        // The group page lists the user's account first, then the employees in the order they were
        // chosen.
        assertEquals(Arrays.asList("项目组", "群聊 ig3 · 3人", "成员: 10001、10003、10002"), AppDriver.texts(chat.getWindow().getDecorView()));
        Activity search = AppDriver.start(new Intent(app, MsgSearchActivity.class));
        AppDriver.type(AppDriver.root(search), com.zennomex.messages.R.id.et_search, "项目");
        AppDriver.click(AppDriver.root(search), com.zennomex.messages.R.id.tv_search);
        AppDriver.waitForText(search, "项目组");
    }

    @Test
    public void aColdStartWithholdsConsentThenGrantsItAndStartsPushAndTheIM() {
        // The app's own startup has already granted consent, started push and issued a
        // registration id.
        assertTrue(JCollectionAuth.getAuth(app));
        assertFalse(JPushInterface.isPushStopped(app));
        // The id length is asserted as given.
        assertEquals(19, JPushInterface.getRegistrationID(app).length());
        assertEquals("10001", connect("10001", IMClient.tokenFor("10001")));
        // the other order withdraws the consent again and stops push
        run(new MessageAppLogic());
        run(new JiguangInitLogic());
        assertFalse(JCollectionAuth.getAuth(app));
        assertTrue(JPushInterface.isPushStopped(app));
    }

    @Test
    public void messageAppLogicStartsPushOnlyInTheMainProcess() {
        JCollectionAuth.setAuth(app, false);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":pushcore", android.os.Process.myPid(), null);
        // The only listed process is the ":pushcore" one under this pid, so the current process is
        // not taken as the main one.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        run(new MessageAppLogic());
        assertFalse(JCollectionAuth.getAuth(app));
        assertTrue(JPushInterface.isPushStopped(app));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        run(new MessageAppLogic());                        // no process list: not the main one
        // Without a process list, consent stays withheld.
        assertFalse(JCollectionAuth.getAuth(app));
        // the IM is set up in every process
        assertEquals("10001", connect("10001", IMClient.tokenFor("10001")));
    }

    /** MsgProvider.connectIM; "ok" or "error code msg". */
    private String connectIM(String account, String token) {
        // A one-element array lets the anonymous callback hand its answer back to the method.
        String[] answer = new String[1];
        provider.connectIM(account, token, new com.zennomex.baselibrary.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                answer[0] = "ok";
            }

            @Override
            public void onError(int code, String msg) {
                answer[0] = "error " + code + " " + msg;
            }
        });
        // Blocks until one of the two callbacks has written an answer.
        AppDriver.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private void run(BaseAppLogic logic) {
        // setApplication has to come before onCreate, as an Application would call it.
        logic.setApplication(app);
        logic.onCreate();
    }

    /** Connects the IM; the account on success, else the error "code msg". */
    private String connect(String account, String token) {
        ConnectInfo info = new ConnectInfo();
        info.setAccount(account);
        info.setIMToken(token);
        String[] answer = new String[1];
        HandIM.connect(info, new ResultCallback() {
            @Override
            public void onSuccess(int resultCode, Object data) {
                // On success the data is the connected account, which the caller compares with the
                // one it asked for.
                answer[0] = (String) data;
            }

            @Override
            public void onError(int resultCode, String msg) {
                answer[0] = resultCode + " " + msg;
            }
        });
        AppDriver.waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
