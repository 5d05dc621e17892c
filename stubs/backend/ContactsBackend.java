/*
 * Stand-in for the app server's contacts, profile and file endpoints (contacts/net/ApiService),
 * seeded from seed_contacts.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ContactsBackend {

    private final BackendServer b;
    private final JsonArray units;
    private final JsonObject placements;
    private final JsonArray regions;
    private final Map<String, byte[]> files = new HashMap<>();

    private ContactsBackend(BackendServer b, JsonObject seed) {
        this.b = b;
        this.units = seed.getAsJsonArray("units");
        this.placements = seed.getAsJsonObject("placements");
        this.regions = seed.getAsJsonArray("regions");
        for (JsonElement e : seed.getAsJsonArray("colleagues")) {
            JsonObject c = e.getAsJsonObject();
            tenant(s(c, "tenantId")).getAsJsonArray("employees").add(c.getAsJsonObject("employee").deepCopy());
        }
    }

    static void register(BackendServer b) {
        ContactsBackend c = new ContactsBackend(b, BackendServer.seed("seed_contacts.json"));
        b.route("GET hipsorg/v1/units/info", c::unitInfo);
        b.route("GET hipsorg/v1/units/filter", c::filterUnits);
        b.route("GET hipsorg/v1/employees/detail", c::employeeDetail);
        b.route("GET hipsorg/v1/employees/search", c::search);
        b.route("POST hipsorg/v1/tenants/join", c::join);
        b.route("GET hipsuser/v1/users/self", c::self);
        b.route("PUT hipsuser/v1/users/self", c::updateField);
        b.route("PUT hipsuser/v1/users/self/master-tenant", c::masterTenant);
        b.route("POST hipsuser/v1/users/self/phone", c::changePhone);
        b.route("GET hipsuser/v1/regions", c::regionChildren);
        b.route("GET hipsuser/v1/regions/detail", c::regionDetail);
        b.route("POST hipsfile/v1/files", c::upload);
        b.rawRoute("hipsfile/v1/files", c.files::get);
    }


    private static String s(JsonElement o, String key) {
        return BackendServer.str(o.getAsJsonObject(), key);
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (s(e, key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject tenant(String tenantId) {
        JsonObject t = find(b.tenants, "tenantId", tenantId);
        if (t == null) {
            throw BackendServer.fail("tenant.not.exist", "组织不存在");
        }
        return t;
    }

    private JsonObject unit(String unitId) {
        return find(units, "unitId", unitId);
    }

    private JsonObject membership(JsonObject user, String tenantId) {
        return find(tenant(tenantId).getAsJsonArray("employees"), "userId", s(user, "userId"));
    }

    private boolean joined(JsonObject user, String tenantId) {
        JsonObject m = membership(user, tenantId);
        return m != null && !s(m, "haveJoin").equals("N");
    }

    private void checkMember(JsonObject user, String tenantId) {
        if (!joined(user, tenantId)) {
            throw BackendServer.fail("tenant.no.permission", "您不是该组织的成员");
        }
    }

    private static JsonObject copy(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) {
            to.addProperty(k, s(from, k));
        }
        return to;
    }

    private static JsonObject unitRow(JsonObject unit) {
        return copy(new JsonObject(), unit, "unitId", "unitName");
    }

    private JsonObject employeeRow(JsonObject tenant, JsonObject emp) {
        JsonObject o = copy(copy(new JsonObject(), tenant, "tenantId", "tenantName"), emp, "employeeId", "employeeNum", "userId");
        JsonObject user = b.findUser("userId", s(emp, "userId"));
        JsonObject unit = unit(s(placements, s(emp, "employeeId")));
        o.addProperty("name", s(emp, "employeeName"));
        o.addProperty("position", s(emp, "position"));
        o.addProperty("unitId", unit == null ? "" : s(unit, "unitId"));
        o.addProperty("unitName", unit == null ? "" : s(unit, "unitName"));
        o.addProperty("phone", user == null ? s(emp, "phone") : s(user, "phone"));
        o.addProperty("email", user == null ? "" : s(user, "email"));
        o.addProperty("imageUrl", user == null ? "" : s(user, "imageUrl"));
        return o;
    }

    private List<JsonObject> employees(JsonObject tenant, List<String> unitIds) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : tenant.getAsJsonArray("employees")) {
            JsonObject emp = e.getAsJsonObject();
            String unitId = s(placements, s(emp, "employeeId"));
            if (!s(emp, "haveJoin").equals("N") && (unitIds == null || unitIds.contains(unitId))) {
                list.add(emp);
            }
        }
        return list;
    }

    private List<String> subtree(String unitId) {
        List<String> ids = new ArrayList<>();
        ids.add(unitId);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonElement e : units) {
                if (s(e, "parentId").equals(ids.get(i))) {
                    ids.add(s(e, "unitId"));
                }
            }
        }
        return ids;
    }


    private JsonObject unitInfo(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        String tenantId = r.q("tenantId");
        checkMember(user, tenantId);
        JsonObject unit = null;
        for (JsonElement e : units) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "tenantId").equals(tenantId) && (r.q("unitId").isEmpty()
                    ? s(u, "parentId").isEmpty() : s(u, "unitId").equals(r.q("unitId")))) {
                unit = u;
            }
        }
        if (unit == null) {
            throw BackendServer.fail("unit.not.exist", "部门不存在");
        }
        JsonArray path = new JsonArray();
        for (JsonObject u = unit; u != null; u = unit(s(u, "parentId"))) {
            path.add(unitRow(u));
        }
        JsonArray rootFirst = new JsonArray();
        for (int i = path.size() - 1; i >= 0; i--) {
            rootFirst.add(path.get(i));
        }
        JsonArray subUnits = new JsonArray();
        for (JsonElement e : units) {
            if (s(e, "parentId").equals(s(unit, "unitId"))) {
                JsonObject row = unitRow(e.getAsJsonObject());
                row.addProperty("employeeCount", employees(tenant(tenantId), subtree(s(row, "unitId"))).size());
                subUnits.add(row);
            }
        }
        JsonArray emps = new JsonArray();
        for (JsonObject emp : employees(tenant(tenantId), List.of(s(unit, "unitId")))) {
            emps.add(employeeRow(tenant(tenantId), emp));
        }
        JsonObject out = BackendServer.ok();
        out.addProperty("currentUnitId", s(unit, "unitId"));
        out.addProperty("currentUnitName", s(unit, "unitName"));
        out.add("unitInfos", rootFirst);
        out.add("units", subUnits);
        out.add("employees", emps);
        return out;
    }

    private JsonObject filterUnits(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        JsonArray list = new JsonArray();
        for (JsonElement t : b.tenants) {
            JsonObject tenant = t.getAsJsonObject();
            if (!joined(user, s(tenant, "tenantId"))) {
                continue;
            }
            JsonObject o = copy(new JsonObject(), tenant, "tenantId", "tenantName");
            JsonArray us = new JsonArray();
            for (JsonElement e : units) {
                if (s(e, "tenantId").equals(s(tenant, "tenantId"))) {
                    us.add(unitRow(e.getAsJsonObject()));
                }
            }
            o.add("units", us);
            list.add(o);
        }
        JsonObject out = BackendServer.ok();
        out.add("tenants", list);
        return out;
    }

    private JsonObject employeeDetail(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        checkMember(user, r.q("tenantId"));
        JsonObject tenant = tenant(r.q("tenantId"));
        for (JsonObject emp : employees(tenant, null)) {
            String key = !r.q("employeeId").isEmpty() ? "employeeId" : !r.q("employeeNum").isEmpty() ? "employeeNum" : "userId";
            if (!r.q(key).isEmpty() && s(emp, key).equals(r.q(key))) {
                JsonObject out = employeeRow(tenant, emp);
                out.addProperty("failed", false);
                return out;
            }
        }
        throw BackendServer.fail("employee.not.exist", "员工不存在");
    }

    private JsonObject search(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        String keyword = r.q("keyword");
        List<String> unitIds = null;
        if (!r.q("unitIds").isEmpty()) {
            unitIds = new ArrayList<>();
            for (String id : r.q("unitIds").split(",")) {
                unitIds.addAll(subtree(id.trim()));
            }
        }
        JsonArray found = new JsonArray();
        for (JsonElement t : b.tenants) {
            JsonObject tenant = t.getAsJsonObject();
            if (keyword.isEmpty() || !joined(user, s(tenant, "tenantId"))) {
                continue;
            }
            for (JsonObject emp : employees(tenant, unitIds)) {
                JsonObject row = employeeRow(tenant, emp);
                if ((s(row, "name") + "|" + s(row, "employeeNum") + "|"
                        + s(row, "phone")).toLowerCase().contains(keyword.toLowerCase())) {
                    found.add(row);
                }
            }
        }
        JsonObject out = BackendServer.ok();
        out.add("employees", found);
        return out;
    }

    private JsonObject join(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        JsonObject m = membership(user, r.q("tenantId"));
        if (m == null) {
            throw BackendServer.fail("tenant.no.invitation", "未收到该组织的邀请");
        }
        m.addProperty("haveJoin", "Y");
        return self(r);
    }


    private JsonObject self(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        JsonObject out = BackendServer.ok();
        out.add("userInfo", user.deepCopy());
        out.add("tenantUserInfos", b.tenantUserInfos(s(user, "userId")));
        return out;
    }

    private JsonObject updateField(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        String key = r.q("key"), value = r.q("value");
        switch (key) {
            case "nickName":
                if (value.isEmpty() || value.length() > 20) {
                    throw BackendServer.fail("nickName.invalid", "昵称长度应为1-20个字");
                }
                break;
            case "gender":
                if (!value.equals("1") && !value.equals("0")) {
                    throw BackendServer.fail("gender.invalid", "性别有误");
                }
                break;
            case "birthday":
                try {
                    if (LocalDate.parse(value).isAfter(LocalDate.now())) {
                        throw BackendServer.fail("birthday.invalid", "生日不能晚于今天");
                    }
                } catch (DateTimeParseException e) {
                    throw BackendServer.fail("birthday.invalid", "生日格式有误");
                }
                break;
            case "imageUrl":
                break;
            case "regionId":
                JsonObject region = region(value);
                user.addProperty("countryId", s(region, "countryId"));
                user.addProperty("regionPathName", s(region, "regionPathName"));
                break;
            default:
                throw BackendServer.fail("key.invalid", "不支持修改该项");
        }
        user.addProperty(key, value);
        JsonObject out = BackendServer.ok();
        out.add("userInfo", user.deepCopy());
        return out;
    }

    private JsonObject masterTenant(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        checkMember(user, r.q("tenantId"));
        user.addProperty("masterTenantId", r.q("tenantId"));
        return self(r);
    }

    private JsonObject changePhone(BackendServer.Req r) {
        JsonObject user = b.sessionUser(r);
        b.checkSms(r);
        JsonObject owner = b.findUser("phone", r.q("phone"));
        if (owner != null && owner != user) {
            throw BackendServer.fail("phone.exist", "该手机号已绑定其他账号");
        }
        user.addProperty("phone", r.q("phone"));
        JsonObject out = BackendServer.ok();
        out.addProperty("message", "手机号已更换");
        return out;
    }


    private JsonObject region(String regionId) {
        JsonObject found = find(regions, "regionId", regionId);
        if (found == null) {
            throw BackendServer.fail("region.not.exist", "地区不存在");
        }
        String path = s(found, "regionName"), country = regionId;
        for (JsonObject p = parent(found); p != null; p = parent(p)) {
            path = s(p, "regionName") + "-" + path;
            country = s(p, "regionId");
        }
        JsonObject o = found.deepCopy();
        o.addProperty("countryId", country);
        o.addProperty("regionPathName", path);
        o.addProperty("hasChildren", find(regions, "parentId", regionId) != null);
        return o;
    }

    private JsonObject parent(JsonObject region) {
        return find(regions, "regionId", s(region, "parentId"));
    }

    private JsonObject regionChildren(BackendServer.Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : regions) {
            if (s(e, "parentId").equals(r.q("parentId"))) {
                list.add(region(s(e, "regionId")));
            }
        }
        JsonObject out = BackendServer.ok();
        out.add("regions", list);
        return out;
    }

    private JsonObject regionDetail(BackendServer.Req r) {
        JsonObject o = region(r.q("regionId"));
        if (!r.q("countryId").isEmpty() && !r.q("countryId").equals(s(o, "countryId"))) {
            throw BackendServer.fail("region.not.exist", "地区不存在");
        }
        o.addProperty("failed", false);
        return o;
    }


    private JsonObject upload(BackendServer.Req r) {
        b.sessionUser(r);
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw BackendServer.fail("file.empty", "没有文件");
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.bytes;
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, Math.max(0, headersEnd - start), StandardCharsets.UTF_8);
            if (headersEnd > 0 && headersEnd < next && headers.contains("name=\"file\"")) {
                byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                if (data.length == 0) {
                    break;
                }
                String name = UUID.randomUUID() + ".jpg";
                files.put(name, data);
                JsonObject out = BackendServer.ok();
                out.addProperty("fileUrl", "http://localhost:" + r.ex.getLocalAddress().getPort() + "/hipsfile/v1/files/" + name);
                out.addProperty("size", data.length);
                return out;
            }
            start = next;
        }
        throw BackendServer.fail("file.empty", "没有文件");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
