package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.zennomex.baselibrary.modules.BaseAppLogic;
import com.zennomex.im.HandIM;
import com.zennomex.im.ResultCallback;
import com.zennomex.im.model.ConnectInfo;
import com.zennomex.messages.JiguangInitLogic;
import com.zennomex.messages.MessageAppLogic;

import imservice.IMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aColdStartWithholdsConsentThenGrantsItAndStartsPushAndTheIM() {
        assertTrue(JCollectionAuth.getAuth(app));
        assertFalse(JPushInterface.isPushStopped(app));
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
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        run(new MessageAppLogic());
        assertFalse(JCollectionAuth.getAuth(app));
        assertTrue(JPushInterface.isPushStopped(app));
        // the IM is set up in every process
        assertEquals("10001", connect("10001", IMClient.tokenFor("10001")));
    }

    private void run(BaseAppLogic logic) {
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
