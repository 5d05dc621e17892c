/*
 * Stand-in for JCore's data-collection consent (cn.jiguang.api.utils.JCollectionAuth of the JPush
 * SDK for Android), which no registry serves. It keeps the consent of the running app, nothing more;
 * push (JPushInterface) starts only with consent and stops when it is withdrawn.
 */
package cn.jiguang.api.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Map;
import java.util.WeakHashMap;

public class JCollectionAuth {

    // per running app (its Application context): the state dies with the process
    private static final Map<Context, Boolean> AUTH = new WeakHashMap<>();

    public static synchronized void setAuth(Context context, boolean auth) {
        AUTH.put(context.getApplicationContext(), auth);
        if (!auth) {
            JPushInterface.stopPush(context);
        }
    }

    public static synchronized boolean getAuth(Context context) {
        return Boolean.TRUE.equals(AUTH.get(context.getApplicationContext()));
    }
}
