/*
 * Sets up push and the IM layer when the application module is created. Push authorisation and the
 * HPushClient are set up only when the current process is the app's main process, which is checked
 * against the running-process list. The IM client from IMFactory is handed to HandIM in every
 * process, whether or not push was set up. The push-stopped state is logged on each start.
 */
package com.zennomex.messages;

import android.app.ActivityManager;
import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.modules.BaseAppLogic;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.im.HandIM;
import com.zennomex.pushlibrary.HPushClient;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class MessageAppLogic extends BaseAppLogic {
    private static final String TAG = "MessageAppLogic";

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate() {
        super.onCreate();
        if (shouldInit()) {
            // Collection authorisation is set to true before the push client is initialised.
            JCollectionAuth.setAuth(this.mApplication, true);
            HPushClient.getInstance().init(this.mApplication);
        }
        LogUtils.e(TAG, "stop push === " + JPushInterface.isPushStopped(mApplication));
        // Runs outside the shouldInit check, so secondary processes also get an IM client.
        HandIM.init(Hippius.getApplicationContext(), IMFactory.getIMClient());
    }

    // Only the main process initialises push
    private boolean shouldInit() {
        ActivityManager am = (ActivityManager) Hippius.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) { // none known: not taken for the main process
            return false;
        }
        // On Android the main process is named after the package, so a package-name match marks
        // the main process.
        String mainProcessName = Hippius.getApplicationContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            // Both the pid and the name must match: a process with a suffixed name under the same
            // package fails the name test and gets false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
