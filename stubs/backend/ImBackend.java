/*
 * Stand-in for the app server's push and IM endpoints: which user each push registration id
 * belongs to, and the signed-in user's IM account with its IMClient token.
 */
package backend;

import com.google.gson.JsonObject;

import imservice.IMClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImBackend {

    private static final Map<BackendServer, ImBackend> SERVERS = new WeakHashMap<>();

    private final BackendServer b;
    private final Map<String, String> devices = new LinkedHashMap<>(); // registration id -> userId

    private ImBackend(BackendServer b) {
        this.b = b;
    }

    static void register(BackendServer b) {
        ImBackend im = new ImBackend(b);
        synchronized (SERVERS) {
            SERVERS.put(b, im);
        }
        b.route("POST hipspush/v1/devices", im::registerDevice);
        b.route("GET hipsmsg/v1/im/token", im::imToken);
    }

    public static List<String> devices(BackendServer server, String userId) {
        ImBackend im;
        synchronized (SERVERS) {
            im = SERVERS.get(server);
        }
        List<String> ids = new ArrayList<>();
        synchronized (server) {
            im.devices.forEach((id, user) -> {
                if (user.equals(userId)) {
                    ids.add(id);
                }
            });
        }
        return ids;
    }

    private JsonObject registerDevice(BackendServer.Req r) {
        String userId = BackendServer.str(b.sessionUser(r), "userId");
        String id = r.q("registrationId");
        if (id.isEmpty()) {
            throw BackendServer.fail("device.id.empty", "设备标识为空");
        }
        if (!"Jpush".equals(r.q("platform"))) {
            throw BackendServer.fail("device.platform.invalid", "不支持的推送平台");
        }
        devices.put(id, userId);
        JsonObject out = BackendServer.ok();
        out.addProperty("registrationId", id);
        out.addProperty("userId", userId);
        return out;
    }

    private JsonObject imToken(BackendServer.Req r) {
        String account = BackendServer.str(b.sessionUser(r), "userId");
        JsonObject out = BackendServer.ok();
        out.addProperty("account", account);
        out.addProperty("imToken", IMClient.tokenFor(account));
        return out;
    }
}
