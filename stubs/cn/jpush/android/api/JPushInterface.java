/*
 * Stand-in for the JPush SDK (no registry serves it; the push service can't be had): running or
 * stopped, and the installation's registration id; init starts push only with JCollectionAuth consent.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiguang.api.utils.JCollectionAuth;

import java.security.SecureRandom;
import java.util.Map;
import java.util.WeakHashMap;

public class JPushInterface {

    // per running app (its Application context): the state dies with the process
    private static final Map<Context, Boolean> RUNNING = new WeakHashMap<>();

    public static synchronized void init(Context context) {
        if (!JCollectionAuth.getAuth(context)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        if (sp.getString("registration_id", "").isEmpty()) {
            StringBuilder id = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 19; i++) {
                id.append(Character.forDigit(random.nextInt(16), 16));
            }
            sp.edit().putString("registration_id", id.toString()).apply();
        }
        RUNNING.put(context.getApplicationContext(), true);
    }

    public static synchronized void stopPush(Context context) {
        RUNNING.remove(context.getApplicationContext());
    }

    public static synchronized boolean isPushStopped(Context context) {
        return !RUNNING.containsKey(context.getApplicationContext());
    }

    /** The device's registration id, "" while push doesn't run. */
    public static synchronized String getRegistrationID(Context context) {
        return isPushStopped(context) ? ""
                : context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("registration_id", "");
    }
}
