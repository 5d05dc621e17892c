/*
 * The backend stand-in's card settings of the app tab: per user and organisation, which area apps
 * show, in which order. It wraps AppsBackend's "GET app/api/menus/shortcut" so that the cards come
 * as the user set them (by default every area app, in catalogue order).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AppsMoreBackend {

    private final Map<String, List<String>> cards = new HashMap<>();
    private final BackendServer b;
    private final BackendServer.Handler allCards;

    private AppsMoreBackend(BackendServer b, BackendServer.Handler allCards) {
        this.b = b;
        this.allCards = allCards;
    }

    static void register(BackendServer b) {
        AppsMoreBackend m = new AppsMoreBackend(b, b.handler("GET app/api/menus/shortcut"));
        b.route("GET app/api/menus/shortcut", m::shortcut);
        b.route("PUT app/api/menus/cards", m::saveCards);
    }

    private String key(BackendServer.Req r) {
        return b.sessionUserId(r) + "/" + r.q("organizationId");
    }

    private JsonObject shortcut(BackendServer.Req r) {
        JsonObject answer = allCards.handle(r).getAsJsonObject();
        List<String> shown = cards.get(key(r));
        if (shown == null) {
            return answer;
        }
        JsonArray all = answer.getAsJsonArray("data");
        JsonArray out = new JsonArray();
        for (String id : shown) {
            for (JsonElement e : all) {
                if (BackendServer.str(e.getAsJsonObject(), "menuId").equals(id)) {
                    out.add(e);
                }
            }
        }
        answer.add("data", out);
        return answer;
    }

    private JsonObject saveCards(BackendServer.Req r) {
        JsonArray all = allCards.handle(r).getAsJsonObject().getAsJsonArray("data");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(r.body).getAsJsonObject().getAsJsonArray("menuIds")) {
            boolean known = false;
            for (JsonElement app : all) {
                known |= BackendServer.str(app.getAsJsonObject(), "menuId").equals(e.getAsString());
            }
            if (!known) {
                throw BackendServer.fail("menu.not.exist", "不是该组织的区域应用: " + e.getAsString());
            }
            if (!ids.contains(e.getAsString())) {
                ids.add(e.getAsString());
            }
        }
        cards.put(key(r), ids);
        return BackendServer.ok();
    }
}
