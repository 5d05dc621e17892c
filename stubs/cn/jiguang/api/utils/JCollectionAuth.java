/*
 * Stand-in for JCore's data-collection consent (no registry serves it): withdrawing it stops push.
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
