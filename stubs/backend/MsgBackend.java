/*
 * Stand-in for the app server's message endpoints (messages/net/ApiService), seeded from
 * seed_msg.json; its chat groups go into the IM stand-in's store (IMClient.GROUPS).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import imservice.IMClient;

final class MsgBackend {

    private static final String P = "hipsmsg/v1/";
    private final BackendServer b;
    private final JsonArray groups, messages, imMessages;
    private final JsonObject menus;
    private final Set<String> read = new HashSet<>();      // userId|messageId
    private final Set<String> deleted = new HashSet<>();   // userId|messageId
    private final Set<String> dnd = new HashSet<>();       // userId|groupId
    private final Set<String> qrCodes = new HashSet<>();
    private final Map<String, Integer> urlViews = new HashMap<>();
    private final JsonArray collections = new JsonArray();
    private int nextId;

    private MsgBackend(BackendServer b, JsonObject seed) {
        this.b = b;
        groups = seed.getAsJsonArray("groups");
        messages = seed.getAsJsonArray("messages");
        menus = seed.getAsJsonObject("menus");
        synchronized (IMClient.GROUPS) {
            IMClient.GROUPS.clear();
            for (JsonElement g : seed.getAsJsonArray("imGroups")) {
                List<String> members = new ArrayList<>();
                g.getAsJsonObject().getAsJsonArray("members").forEach(m -> members.add(m.getAsString()));
                IMClient.GROUPS.put(s(g, "groupId"), new IMClient.Group(s(g, "groupName"), members));
            }
        }
        imMessages = seed.getAsJsonArray("imMessages");
        for (JsonElement q : seed.getAsJsonArray("loginQrCodes")) {
            qrCodes.add(q.getAsString());
        }
        nextId = messages.size() + 1;
    }

    static void register(BackendServer b) {
        MsgBackend m = new MsgBackend(b, BackendServer.seed("seed_msg.json"));
        b.route("GET " + P + "appMessages/user/group", m::messageGroups);
        b.route("GET " + P + "appMessages/user/lazyload", m::messageList);
        b.route("GET " + P + "appMessages/user/revertMessages", m::revertList);
        b.route("PUT " + P + "appMessages/user/read-flag/all", m::readAll);
        b.route("POST " + P + "appMessages/user/send", m::send);
        b.route("POST " + P + "message/group/self/queryDisableGroup", m::disabledGroups);
        b.route("POST " + P + "message/group/self/queryHistoryMessage", m::history);
        b.route("GET " + P + "message/group/self/all", r -> m.channels(r, false));
        b.route("GET " + P + "message/group/self/me", r -> m.channels(r, true));
        b.route("GET " + P + "message/group/self/subscribe", m::subscribe);
        b.route("GET " + P + "message/group/self/viewUrl", m::viewUrl);
        b.route("POST " + P + "push/setting/dnd", m::setDnd);
        b.route("GET " + P + "appGroupMenu/getGroupMenu", m::groupMenus);
        b.route("POST " + P + "appGroupMenu/sendGroupMenuMsg", m::menuClick);
        b.route("POST " + P + "im/message_collect", m::collect);
        b.route("GET " + P + "im/message_collect", m::collectionList);
        b.route("DELETE " + P + "im/message_collect", m::deleteCollection);
        b.route("POST " + P + "im/histories/main", m::searchMsg);
        b.route("GET " + P + "im/groups/search", m::searchGroup);
        b.route("POST oauth/api/user/scanCode", m::scanLogin);
        b.route("GET " + P + "appMessages/user/group/*", r -> m.groupDetail(r, r.lastSegment()));
        b.route("DELETE " + P + "appMessages/user/*", r -> m.delete(r, r.lastSegment()));
        b.route("PATCH " + P + "appMessages/user/read-flag/*", r -> m.markRead(r, r.lastSegment()));
    }

    private static String s(JsonElement o, String k) {
        return BackendServer.str(o.getAsJsonObject(), k);
    }

    private static int q(BackendServer.Req r, String key, int otherwise) {
        return r.q(key).isEmpty() ? otherwise : Integer.parseInt(r.q(key));
    }

    private static boolean holds(String text, String lowerPart) {
        return text.toLowerCase(Locale.ROOT).contains(lowerPart);
    }


    private String uid(BackendServer.Req r) {
        return s(b.sessionUser(r), "userId");
    }

    private Set<String> tenantsOf(String uid) {
        Set<String> out = new HashSet<>();
        for (JsonElement t : b.tenants) {
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("employees")) {
                if (s(e, "userId").equals(uid)) {
                    out.add(s(t, "tenantId"));
                }
            }
        }
        return out;
    }

    private boolean subscribed(JsonObject g, String uid) {
        return g.get("compelSubscribe").getAsBoolean() || g.getAsJsonArray("subscribers").contains(new JsonPrimitive(uid));
    }

    private List<JsonObject> channelsOf(String uid) {
        Set<String> tenants = tenantsOf(uid);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : groups) {
            if (tenants.contains(s(e, "tenantId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject group(String uid, String groupId) {
        for (JsonObject g : channelsOf(uid)) {
            if (s(g, "groupId").equals(groupId)) {
                return g;
            }
        }
        throw BackendServer.fail("group.not.exist", "频道不存在");
    }

    private List<JsonObject> stream(String uid, String groupId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "groupId").equals(groupId) && !deleted.contains(uid + "|" + s(m, "messageId"))) {
                out.add(m);
            }
        }
        return out;
    }

    private boolean isRead(String uid, JsonObject m) {
        return s(m, "senderId").equals(uid) || read.contains(uid + "|" + s(m, "messageId"));
    }

    private JsonObject view(String uid, JsonObject m, JsonObject g) {
        JsonObject v = m.deepCopy();
        v.remove("revoked");
        v.addProperty("groupName", s(g, "groupName"));
        v.addProperty("tenantId", s(g, "tenantId"));
        v.addProperty("read", isRead(uid, m));
        return v;
    }

    private JsonObject info(String uid, JsonObject g, int last) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"groupId", "tenantId", "groupName", "groupIconUrl", "groupDescription"}) {
            o.addProperty(k, s(g, k));
        }
        o.addProperty("tenantName", tenantName(s(g, "tenantId")));
        o.addProperty("compelSubscribe", g.get("compelSubscribe").getAsBoolean());
        o.addProperty("subscribed", subscribed(g, uid));
        o.addProperty("dnd", dnd.contains(uid + "|" + s(g, "groupId")));
        List<JsonObject> stream = stream(uid, s(g, "groupId"));
        int unread = 0;
        for (JsonObject m : stream) {
            unread += isRead(uid, m) || m.has("revoked") ? 0 : 1;
        }
        o.addProperty("unreadCount", unread);
        JsonArray lastMessage = new JsonArray();
        for (JsonObject m : stream.subList(Math.max(0, stream.size() - last), stream.size())) {
            lastMessage.add(view(uid, m, g));
        }
        o.add("lastMessage", lastMessage);
        return o;
    }

    private String tenantName(String tenantId) {
        for (JsonElement t : b.tenants) {
            if (s(t, "tenantId").equals(tenantId)) {
                return s(t, "tenantName");
            }
        }
        return "";
    }

    private static JsonObject body(BackendServer.Req r) {
        return (JsonObject) json(r, false);
    }

    private static JsonArray array(BackendServer.Req r) {
        return (JsonArray) json(r, true);
    }

    private static JsonElement json(BackendServer.Req r, boolean array) {
        try {
            JsonElement e = JsonParser.parseString(r.body);
            return array ? e.getAsJsonArray() : e.getAsJsonObject();
        } catch (RuntimeException e) {
            throw BackendServer.fail("request.invalid", "请求内容有误");
        }
    }


    private JsonElement messageGroups(BackendServer.Req r) {
        String uid = uid(r);
        Map<String, JsonObject> byTenant = new LinkedHashMap<>();
        for (JsonObject g : channelsOf(uid)) {
            if (!subscribed(g, uid)) {
                continue;
            }
            JsonObject t = byTenant.computeIfAbsent(s(g, "tenantId"), id -> {
                JsonObject o = new JsonObject();
                o.addProperty("tenantId", id);
                o.addProperty("tenantName", tenantName(id));
                o.add("groups", new JsonArray());
                return o;
            });
            t.getAsJsonArray("groups").add(info(uid, g, 1));
        }
        JsonArray out = new JsonArray();
        byTenant.values().forEach(out::add);
        return out;
    }

    private JsonElement messageList(BackendServer.Req r) {
        String uid = uid(r);
        JsonObject g = group(uid, r.q("groupId"));
        List<JsonObject> stream = stream(uid, s(g, "groupId"));
        int count = q(r, "count", 20);
        boolean ignoreBase = Boolean.parseBoolean(r.q("ignoreBase"));
        int base = -1;
        for (int i = 0; i < stream.size(); i++) {
            base = s(stream.get(i), "messageId").equals(r.q("baseOnMsgId")) ? i : base;
        }
        int from, to;
        if (base < 0) {
            to = stream.size();
            from = Math.max(0, to - count);
        } else if ("down".equals(r.q("direction"))) {
            from = ignoreBase ? base + 1 : base;
            to = Math.min(stream.size(), from + count);
        } else {
            to = ignoreBase ? base : base + 1;
            from = Math.max(0, to - count);
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : stream.subList(from, to)) {
            out.add(view(uid, m, g));
        }
        return out;
    }

    private JsonElement revertList(BackendServer.Req r) {
        String uid = uid(r);
        JsonArray out = new JsonArray();
        for (JsonObject g : channelsOf(uid)) {
            for (JsonObject m : stream(uid, s(g, "groupId"))) {
                if (m.has("revoked")) {
                    out.add(s(m, "messageId"));
                }
            }
        }
        return out;
    }

    private JsonElement markRead(BackendServer.Req r, String id) {
        String uid = uid(r);
        JsonObject target = null;
        for (JsonElement e : messages) {
            target = s(e, "messageId").equals(id) ? e.getAsJsonObject() : target;
        }
        if (target == null) {
            throw BackendServer.fail("message.not.exist", "消息不存在");
        }
        for (JsonObject m : stream(uid, s(group(uid, s(target, "groupId")), "groupId"))) {
            read.add(uid + "|" + s(m, "messageId"));
            if (m == target) {
                break;
            }
        }
        return BackendServer.ok();
    }

    private JsonElement readAll(BackendServer.Req r) {
        String uid = uid(r);
        for (JsonObject g : channelsOf(uid)) {
            if (subscribed(g, uid)) {
                stream(uid, s(g, "groupId")).forEach(m -> read.add(uid + "|" + s(m, "messageId")));
            }
        }
        return BackendServer.ok();
    }

    private JsonElement delete(BackendServer.Req r, String id) {
        deleted.add(uid(r) + "|" + id);
        return BackendServer.ok();
    }

    private JsonElement send(BackendServer.Req r) {
        String uid = uid(r);
        JsonObject in = body(r);
        JsonObject g = group(uid, s(in, "groupId"));
        if (!subscribed(g, uid)) {
            throw BackendServer.fail("group.not.subscribed", "请先订阅该频道");
        }
        if (s(in, "content").isEmpty()) {
            throw BackendServer.fail("content.empty", "消息内容为空");
        }
        JsonObject m = add(g, 2, uid, s(in, "content"));
        return view(uid, m, g);
    }

    private JsonObject add(JsonObject g, int uiType, String sender, String text) {
        JsonObject m = new JsonObject();
        String id = "m" + nextId++;
        m.addProperty("messageId", id);
        m.addProperty("groupId", s(g, "groupId"));
        m.addProperty("uiType", uiType);
        m.addProperty("messageSendType", "UM");
        m.addProperty("senderId", sender);
        m.addProperty("summary", text);
        m.addProperty("content", text);
        m.addProperty("creationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        messages.add(m);
        return m;
    }

    private JsonElement disabledGroups(BackendServer.Req r) {
        uid(r);
        JsonArray asked = array(r);
        JsonArray out = new JsonArray();
        for (JsonElement g : groups) {
            if (g.getAsJsonObject().has("disabled") && asked.contains(g.getAsJsonObject().get("groupId"))) {
                out.add(s(g, "groupId"));
            }
        }
        return out;
    }


    private static String text(JsonObject m) {
        StringBuilder t = new StringBuilder(s(m, "title") + "|" + s(m, "summary") + "|" + s(m, "content"));
        for (String list : new String[]{"urlMsgs", "rtMsgs"}) {
            if (m.has(list)) {
                for (JsonElement e : m.getAsJsonArray(list)) {
                    t.append('|').append(s(e, "title")).append('|').append(s(e, "summary"));
                }
            }
        }
        return t.toString().toLowerCase(Locale.ROOT);
    }

    private JsonElement history(BackendServer.Req r) {
        String uid = uid(r);
        JsonObject in = body(r);
        String keyword = s(in, "keyword").toLowerCase(Locale.ROOT);
        int page = in.has("page") ? in.get("page").getAsInt() : 0, size = in.has("size") ? in.get("size").getAsInt() : 20;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : channelsOf(uid)) {
            boolean asked = s(in, "groupId").isEmpty() ? subscribed(g, uid) : s(g, "groupId").equals(s(in, "groupId"));
            if (!asked || keyword.isEmpty()) {
                continue;
            }
            for (JsonObject m : stream(uid, s(g, "groupId"))) {
                if (!m.has("revoked") && text(m).contains(keyword)) {
                    found.add(view(uid, m, g));
                }
            }
        }
        found.sort((x, y) -> s(y, "creationDate").compareTo(s(x, "creationDate")));
        return page(found, page, size);
    }

    private JsonElement channels(BackendServer.Req r, boolean mine) {
        String uid = uid(r);
        String param = r.q("param").toLowerCase(Locale.ROOT);
        JsonObject out = new JsonObject();
        for (JsonObject g : channelsOf(uid)) {
            if (g.has("disabled") || mine && (!subscribed(g, uid) || !holds(s(g, "groupName"), param))) {
                continue;
            }
            if (!out.has(s(g, "category"))) {
                out.add(s(g, "category"), new JsonArray());
            }
            out.getAsJsonArray(s(g, "category")).add(info(uid, g, 0));
        }
        return out;
    }

    private JsonElement subscribe(BackendServer.Req r) {
        String uid = uid(r);
        JsonObject g = group(uid, r.q("groupId"));
        if (g.get("compelSubscribe").getAsBoolean()) {
            throw BackendServer.fail("group.compel", "该频道不可取消订阅");
        }
        JsonArray subs = g.getAsJsonArray("subscribers");
        if (!subs.remove(new JsonPrimitive(uid))) {
            subs.add(uid);
        }
        return BackendServer.ok();
    }

    private JsonElement groupDetail(BackendServer.Req r, String groupId) {
        String uid = uid(r);
        return info(uid, group(uid, groupId), 3);
    }

    private JsonElement setDnd(BackendServer.Req r) {
        String uid = uid(r);
        JsonObject in = body(r);
        JsonObject g = group(uid, s(in, "groupId"));
        String key = uid + "|" + s(g, "groupId");
        if (in.has("dnd") && in.get("dnd").getAsBoolean()) {
            dnd.add(key);
        } else {
            dnd.remove(key);
        }
        JsonObject out = new JsonObject();
        out.addProperty("groupId", s(g, "groupId"));
        out.addProperty("dnd", dnd.contains(key));
        return out;
    }

    private JsonElement viewUrl(BackendServer.Req r) {
        uid(r);
        urlViews.merge(r.q("urlMsgId"), 1, Integer::sum);
        return BackendServer.ok();
    }

    private JsonElement groupMenus(BackendServer.Req r) {
        String uid = uid(r);
        JsonObject g = group(uid, r.q("groupId"));
        JsonObject out = new JsonObject();
        out.addProperty("groupId", s(g, "groupId"));
        JsonArray list = new JsonArray();
        if (menus.has(s(g, "groupId"))) {
            for (JsonElement e : menus.getAsJsonArray(s(g, "groupId"))) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.remove("reply");
                list.add(m);
            }
        }
        out.add("menus", list);
        return out;
    }

    private JsonElement menuClick(BackendServer.Req r) {
        String uid = uid(r);
        JsonObject in = body(r);
        JsonObject g = group(uid, s(in, "groupId"));
        JsonArray list = menus.has(s(g, "groupId")) ? menus.getAsJsonArray(s(g, "groupId")) : new JsonArray();
        for (JsonElement e : list) {
            if (s(e, "menuId").equals(s(in, "menuId")) && e.getAsJsonObject().has("reply")) {
                JsonObject m = add(g, 2, s(g, "groupId"), s(e, "reply"));
                read.add(uid + "|" + s(m, "messageId"));
                return BackendServer.ok();
            }
        }
        throw BackendServer.fail("menu.not.exist", "菜单不存在");
    }


    private JsonElement collect(BackendServer.Req r) {
        String uid = uid(r);
        for (JsonElement e : array(r)) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("collectMessageId", "c" + (collections.size() + 1) + "-" + s(c, "messageId"));
            c.addProperty("userId", uid);
            collections.add(c);
        }
        return BackendServer.ok();
    }

    private JsonElement collectionList(BackendServer.Req r) {
        String uid = uid(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement c : collections) {
            if (s(c, "userId").equals(uid) && (r.q("type").isEmpty() || r.q("type").equals(s(c, "type")))) {
                found.add(c.getAsJsonObject());
            }
        }
        return page(found, r);
    }

    private JsonElement deleteCollection(BackendServer.Req r) {
        String uid = uid(r);
        for (int i = collections.size() - 1; i >= 0; i--) {
            JsonObject c = collections.get(i).getAsJsonObject();
            if (s(c, "userId").equals(uid) && s(c, "collectMessageId").equals(r.q("collectMessageId"))) {
                collections.remove(i);
            }
        }
        return BackendServer.ok();
    }


    private JsonElement searchMsg(BackendServer.Req r) {
        String uid = uid(r);
        String param = r.q("param").toLowerCase(Locale.ROOT);
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonElement e : imMessages) {
            JsonObject m = e.getAsJsonObject();
            if (param.isEmpty() || !m.getAsJsonArray("members").contains(new JsonPrimitive(uid)) || !holds(s(m, "content"), param)) {
                continue;
            }
            String target = s(m, "targetId").equals(uid) ? "" : s(m, "targetId");
            JsonObject row = rows.computeIfAbsent(target, t -> {
                JsonObject o = new JsonObject();
                o.addProperty("targetId", t);
                o.addProperty("title", s(m, "title"));
                o.addProperty("type", m.get("type").getAsInt());
                o.addProperty("count", 0);
                return o;
            });
            row.addProperty("count", row.get("count").getAsInt() + 1);
            row.addProperty("content", s(m, "content"));
        }
        return page(new ArrayList<>(rows.values()), r);
    }

    private JsonElement searchGroup(BackendServer.Req r) {
        String uid = uid(r);
        String param = r.q("param").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        synchronized (IMClient.GROUPS) {
            IMClient.GROUPS.forEach((id, g) -> {
                if (!param.isEmpty() && g.members.contains(uid) && holds(g.name, param)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("groupId", id);
                    o.addProperty("groupName", g.name);
                    o.addProperty("memberCount", g.members.size());
                    found.add(o);
                }
            });
        }
        return page(found, r);
    }

    private static JsonArray page(List<JsonObject> all, BackendServer.Req r) {
        return page(all, q(r, "page", 0), q(r, "size", 20));
    }

    private static JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray out = new JsonArray();
        all.stream().skip((long) page * size).limit(size).forEach(out::add);
        return out;
    }

    private JsonElement scanLogin(BackendServer.Req r) {
        String uid = uid(r);
        if (!qrCodes.remove(r.q("qrCodeId"))) {
            throw BackendServer.fail("qrcode.invalid", "二维码已失效");
        }
        System.out.println("[backend] login code " + r.q("qrCodeId") + " confirmed by " + uid);
        JsonObject out = BackendServer.ok();
        out.addProperty("message", "登录成功");
        return out;
    }
}
