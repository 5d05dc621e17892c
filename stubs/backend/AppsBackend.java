/*
 * The backend stand-in's app-centre endpoints (part of the stand-in for the app's own server),
 * seeded from seed_apps.json; sub-app packages are zips built from the seed's files.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class AppsBackend {

    private final BackendServer b;
    private final JsonObject seed;
    private final JsonArray apps;
    private final Map<String, List<String>> commons = new HashMap<>();

    private AppsBackend(BackendServer b, JsonObject seed) {
        this.b = b;
        this.seed = seed;
        this.apps = seed.getAsJsonArray("apps");
    }

    static void register(BackendServer b) {
        AppsBackend a = new AppsBackend(b, BackendServer.seed("seed_apps.json"));
        b.route("GET app/api/organizations", a::organizations);
        b.route("PUT app/api/organizations/master", a::setMaster);
        b.route("GET app/api/menus", a::menus);
        b.route("GET app/api/menus/common", a::common);
        b.route("PUT app/api/menus/common", a::sortCommon);
        b.route("GET app/api/menus/shortcut", a::shortcut);
        b.route("GET app/api/menus/hot", a::hot);
        b.route("POST app/api/menus/survey", a::survey);
        b.route("GET app/api/menus/maintenance", a::maintenance);
        b.route("GET app/api/menus/unread", a::unread);
        b.route("GET app/api/banners", a::banners);
        b.route("GET app/api/ads", a::ads);
        b.route("GET app/api/theme", a::theme);
        b.rawRoute("app/api/packages", a::pack);
        b.rawRoute("app/api/images", AppsBackend::image);
    }

    private static JsonObject data(JsonElement data) {
        JsonObject out = BackendServer.ok();
        out.add("data", data);
        return out;
    }

    private JsonArray tenantsOf(JsonObject user) {
        return b.tenantUserInfos(BackendServer.str(user, "userId"));
    }

    private String org(BackendServer.Req r, JsonObject user) {
        String id = r.q("organizationId");
        for (JsonElement e : tenantsOf(user)) {
            JsonObject t = e.getAsJsonObject();
            if (BackendServer.str(t, "tenantId").equals(id) && !"N".equals(BackendServer.str(t, "haveJoin"))) {
                return id;
            }
        }
        throw BackendServer.fail("organization.invalid", "不是该组织的成员");
    }

    private static JsonArray filter(JsonArray list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (BackendServer.str(e.getAsJsonObject(), key).equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonObject app(String menuId) {
        for (JsonElement e : apps) {
            if (BackendServer.str(e.getAsJsonObject(), "menuId").equals(menuId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject view(JsonObject app) {
        JsonObject v = app.deepCopy();
        v.remove("files");
        v.remove("visits");
        v.addProperty("tenantId", BackendServer.str(app, "organizationId"));
        return v;
    }

    private static JsonArray views(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject app : list) {
            out.add(view(app));
        }
        return out;
    }

    private List<JsonObject> appsOf(String org) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : filter(apps, "organizationId", org)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private List<String> commonIds(String userId, String org) {
        return commons.computeIfAbsent(userId + "/" + org, k -> {
            List<String> ids = new ArrayList<>();
            JsonArray defaults = seed.getAsJsonObject("common").getAsJsonArray(org);
            if (defaults != null) {
                defaults.forEach(e -> ids.add(e.getAsString()));
            }
            return ids;
        });
    }

    private JsonObject organizations(BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : tenantsOf(b.sessionUser(r))) {
            JsonObject t = e.getAsJsonObject();
            if ("N".equals(BackendServer.str(t, "haveJoin"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("organizationId", BackendServer.str(t, "tenantId"));
            o.addProperty("corpName", BackendServer.str(t, "tenantName"));
            o.addProperty("corpLogo", "app/api/images/logo-" + BackendServer.str(t, "tenantId") + ".png");
            o.addProperty("masterFlag", t.get("masterOrganization").getAsInt());
            out.add(o);
        }
        return data(out);
    }

    private JsonObject setMaster(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        user.addProperty("masterTenantId", org(r, user));
        return BackendServer.ok();
    }

    private JsonObject menus(BackendServer.Req r) {
        String org = org(r, b.sessionUser(r));
        JsonArray out = new JsonArray();
        for (JsonElement e : filter(seed.getAsJsonArray("categories"), "tenantId", org)) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject app : appsOf(org)) {
                if (BackendServer.str(app, "categoryId").equals(BackendServer.str(category, "categoryId"))) {
                    list.add(app);
                }
            }
            category.add("menuVersionDTOList", views(list));
            out.add(category);
        }
        return data(out);
    }

    private JsonObject common(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        String org = org(r, user);
        List<JsonObject> list = new ArrayList<>();
        for (String id : commonIds(BackendServer.str(user, "userId"), org)) {
            JsonObject app = app(id);
            if (app != null) {
                list.add(app);
            }
        }
        return data(views(list));
    }

    private JsonObject sortCommon(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        String org = org(r, user);
        List<String> ids = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(r.body).getAsJsonObject().getAsJsonArray("menuIds")) {
            JsonObject app = app(e.getAsString());
            if (app == null || !BackendServer.str(app, "organizationId").equals(org)) {
                throw BackendServer.fail("menu.not.exist", "应用不存在: " + e.getAsString());
            }
            if (!ids.contains(e.getAsString())) {
                ids.add(e.getAsString());
            }
        }
        List<String> common = commonIds(BackendServer.str(user, "userId"), org);
        common.clear();
        common.addAll(ids);
        return BackendServer.ok();
    }

    private JsonObject shortcut(BackendServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject app : appsOf(org(r, b.sessionUser(r)))) {
            if ("1".equals(BackendServer.str(app, "areaMenuFlag"))) {
                list.add(app);
            }
        }
        return data(views(list));
    }

    private JsonObject hot(BackendServer.Req r) {
        List<JsonObject> list = appsOf(org(r, b.sessionUser(r)));
        list.sort((x, y) -> Integer.compare(y.get("visits").getAsInt(), x.get("visits").getAsInt()));
        return data(views(list.subList(0, Math.min(5, list.size()))));
    }

    private JsonObject survey(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        String menuId = de(BackendServer.str(JsonParser.parseString(r.body).getAsJsonObject(), "menuId"), "hipsst");
        JsonObject app = app(menuId);
        if (app == null) {
            throw BackendServer.fail("menu.not.exist", "应用不存在");
        }
        app.addProperty("visits", app.get("visits").getAsInt() + 1);
        for (JsonElement e : seed.getAsJsonArray("unread")) {
            JsonObject u = e.getAsJsonObject();
            if (BackendServer.str(u, "menuId").equals(menuId) && BackendServer.str(u, "userId").equals(BackendServer.str(user, "userId"))) {
                u.addProperty("unReadNum", 0);
            }
        }
        return BackendServer.ok();
    }

    private JsonObject maintenance(BackendServer.Req r) {
        String org = org(r, b.sessionUser(r));
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("maintenance")) {
            JsonObject app = app(BackendServer.str(e.getAsJsonObject(), "menuId"));
            if (app != null && BackendServer.str(app, "organizationId").equals(org)) {
                list.add(e);
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return data(out);
    }

    private JsonObject unread(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        String org = org(r, user);
        JsonArray out = new JsonArray();
        for (JsonElement e : filter(seed.getAsJsonArray("unread"), "userId", BackendServer.str(user, "userId"))) {
            JsonObject app = app(BackendServer.str(e.getAsJsonObject(), "menuId"));
            if (app != null && BackendServer.str(app, "organizationId").equals(org)) {
                JsonObject u = e.getAsJsonObject().deepCopy();
                u.remove("userId");
                out.add(u);
            }
        }
        return data(out);
    }

    private JsonObject banners(BackendServer.Req r) {
        return data(filter(seed.getAsJsonArray("banners"), "organizationId", org(r, b.sessionUser(r))));
    }

    private JsonObject ads(BackendServer.Req r) {
        return data(filter(seed.getAsJsonArray("ads"), "organizationId", org(r, b.sessionUser(r))));
    }

    private JsonObject theme(BackendServer.Req r) {
        JsonArray themes = filter(seed.getAsJsonArray("themes"), "organizationId", org(r, b.sessionUser(r)));
        JsonObject theme = themes.size() > 0 ? themes.get(0).getAsJsonObject().deepCopy() : new JsonObject();
        theme.addProperty("success", themes.size() > 0);
        return data(theme);
    }

    private byte[] pack(String rest) {
        JsonObject app = rest.endsWith(".zip") ? app(rest.substring(0, rest.length() - 4)) : null;
        if (app == null || !app.has("files")) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> f : app.getAsJsonObject("files").entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue().getAsString().replace("{version}", BackendServer.str(app, "menuVersion"))
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static byte[] image(String rest) {
        if (!rest.endsWith(".png")) {
            return null;
        }
        BufferedImage img = new BufferedImage(600, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((rest.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, 600, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String de(String text, String key) {
        byte[] bytes;
        try {
            bytes = Base64.getUrlDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw BackendServer.fail("request.invalid", "请求内容有误");
        }
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= k[i % k.length];
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
