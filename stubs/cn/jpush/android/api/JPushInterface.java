/*
 * Stand-in for the JPush SDK for Android (cn.jpush.android.api.JPushInterface), which no registry
 * serves; the push service itself can't be had. It keeps only the state: stopped or running and the
 * device's registration id. init starts push when consent (JCollectionAuth) is given; the id is made
 * once per installation (kept in the app's preferences) and is known while push runs.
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
