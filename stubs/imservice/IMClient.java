/*
 * Stand-in for the IM service's client SDK (the service can't be had): connection state, groups
 * and a plain conversation page; an account connects only with its tokenFor token. Answers come on
 * the main thread.
 */
package imservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Simulates the connection and groups in memory. connect sets the account only when the token
 * equals tokenFor(account), and a wrong token clears it, so createGroup and refreshUserInfo then
 * fail with ERROR_NOT_CONNECTED until a good connect. createGroup puts the caller first, skips
 * repeated members and stores the group in GROUPS under "ig" plus the map's size plus one, where
 * ConversationActivity looks it up.
 */
public class IMClient {

    public static final int CONVERSATION_PRIVATE = 1;
    public static final int CONVERSATION_GROUP = 2;
    public static final int ERROR_PARAM = 33003;
    public static final int ERROR_TOKEN = 31004;
    public static final int ERROR_NOT_CONNECTED = 30001;

    public interface Callback {
        void onSuccess(Object data);

        void onError(int code, String msg);
    }

    /** The IM service's groups by id, ig1, ig2...: seeded and searched by the app server's stand-in. */
    public static final Map<String, Group> GROUPS = Collections.synchronizedMap(new LinkedHashMap<>());

    public static final class Group {
        public final String name;
        public final List<String> members;

        public Group(String name, List<String> members) { this.name = name; this.members = members; }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String account;

    public static String tokenFor(String account) {
        return "imtoken." + Base64.getUrlEncoder().withoutPadding().encodeToString(account.getBytes(StandardCharsets.UTF_8));
    }

    public void connect(String account, String token, Callback callback) {
        main.post(() -> {
            if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
                callback.onError(ERROR_PARAM, "IM账号或令牌为空");
            } else if (!token.equals(tokenFor(account))) {
                this.account = null;
                callback.onError(ERROR_TOKEN, "IM令牌无效");
            } else {
                this.account = account;
                callback.onSuccess(account);
            }
        });
    }

    public boolean isConnected() {
        return account != null;
    }

    public void createGroup(String name, List<String> members, Callback callback) {
        main.post(() -> {
            if (account == null) {
                callback.onError(ERROR_NOT_CONNECTED, "IM未连接");
            } else if (name == null || name.trim().isEmpty() || members == null || members.isEmpty()) {
                callback.onError(ERROR_PARAM, "群名称或成员为空");
            } else {
                List<String> all = new ArrayList<>();
                all.add(account);
                for (String m : members) {
                    if (!all.contains(m)) {
                        all.add(m);
                    }
                }
                String id = "ig" + (GROUPS.size() + 1);
                GROUPS.put(id, new Group(name.trim(), all));
                callback.onSuccess(id);
            }
        });
    }

    public void refreshUserInfo(String targetId, Callback callback) {
        main.post(() -> {
            if (account == null) {
                callback.onError(ERROR_NOT_CONNECTED, "IM未连接");
            } else {
                callback.onSuccess(targetId);
            }
        });
    }

    public void startConversation(Context context, String targetId, String title, int type, Bundle extras) {
        Intent intent = new Intent(context, ConversationActivity.class)
                .putExtra("targetId", targetId).putExtra("title", title).putExtra("type", type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
