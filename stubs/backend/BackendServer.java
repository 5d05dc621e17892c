/*
 * Stand-in for the app's own server, which can't be had: an HTTP server (the JDK's
 * com.sun.net.httpserver with Gson) serving the endpoints the app's Retrofit interfaces declare,
 * its data in memory, seeded from backend/seed.json on the class path. Every answer of a declared
 * endpoint is HTTP 200 with JSON; a business error is {"failed": true, "code": ..., "message": ...}.
 * The "SMS gateway" prints to stdout.
 *
 * Start: BackendServer.start(port) in-process (0 = a free port), or main(args) with the port in
 * args[0] (default 8360, the app's Constants.BASE_URL). New endpoints: a handler method plus one
 * line in routes(); an area of the app may keep its endpoints in its own class of this package,
 * registered by one line in routes() through route(...), with its data in its own seed file (seed(name)).
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    public static final int DEFAULT_PORT = 8360;
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int SLIDER_TOLERANCE = 6;

    static final class Req {
        final HttpExchange ex;
        final Map<String, String> query;
        final String body;
        final byte[] bytes;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                this.bytes = in.readAllBytes();
                this.body = new String(bytes, StandardCharsets.UTF_8);
            }
        }

        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v.trim();
        }

        String lastSegment() {
            String path = ex.getRequestURI().getPath();
            return path.substring(path.lastIndexOf('/') + 1);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    interface Handler {
        JsonElement handle(Req r); // an object, or an array for endpoints answering a list
    }

    interface RawHandler {
        byte[] handle(String rest);
    }

    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    private static final class Challenge {
        final boolean slider;
        final String answer;

        Challenge(boolean slider, String answer) { this.slider = slider; this.answer = answer; }
    }

    private static final class Sms {
        final String telCode, phone, code;

        Sms(String telCode, String phone, String code) { this.telCode = telCode; this.phone = phone; this.code = code; }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, RawHandler> rawRoutes = new LinkedHashMap<>();

    // data, seeded from seed.json and changed by the handlers
    private final JsonObject settings;
    final JsonArray users;
    final JsonArray tenants;

    // state of the running server
    private final Map<String, String> sessions = new HashMap<>();      // app token -> userId
    private final Map<String, String> bindTokens = new HashMap<>();    // provisional token -> userId
    private final Map<String, Challenge> challenges = new HashMap<>(); // captcha uuid -> answer
    private final Map<String, Sms> smsByKey = new HashMap<>();         // captchaKey -> SMS code
    private final Map<String, String> lastSms = new HashMap<>();       // phone -> last SMS code

    private HttpServer server;
    private ExecutorService executor;

    private BackendServer(JsonObject seed) {
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        users = seed.has("users") ? seed.getAsJsonArray("users") : new JsonArray();
        tenants = seed.has("tenants") ? seed.getAsJsonArray("tenants") : new JsonArray();
        routes();
    }

    private void routes() {
        routes.put("POST oauth/api/user/authing/login", this::authingLogin);
        routes.put("POST oauth/api/user/microsoft/login", this::microsoftLogin);
        routes.put("POST oauth/api/captcha/sms", this::smsCaptcha);
        routes.put("POST oauth/api/user/sms/login", this::smsLogin);
        routes.put("POST oauth/api/user/phone/bind", this::bindPhone);
        routes.put("POST oauth/api/user/register", this::register);
        routes.put("GET oauth/api/captcha/image", this::imageCaptcha);
        routes.put("GET oauth/api/captcha/slider", this::sliderCaptcha);
        ContactsBackend.register(this);
        AppsBackend.register(this);
        AppsMoreBackend.register(this);
        ImBackend.register(this);
        MsgBackend.register(this);
        OcrBackend.register(this);
    }

    void route(String key, Handler h) {
        routes.put(key, h);
    }

    Handler handler(String key) {
        return routes.get(key);
    }

    void rawRoute(String prefix, RawHandler h) {
        rawRoutes.put(prefix, h);
    }

    static JsonObject seed(String name) {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend/" + name)) {
            if (in == null) {
                throw new IllegalStateException("backend/" + name + " is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend/" + name, e);
        }
    }


    public static BackendServer start(int port) {
        BackendServer b = new BackendServer(seed("seed.json"));
        try {
            b.server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        b.executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend-http");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::exchange);
        b.server.start();
        return b;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer b = start(port);
        System.out.println("[backend] listening on http://localhost:" + b.getPort() + "/");
        Thread.currentThread().join();
    }


    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public synchronized String captchaAnswer(String uuid) {
        Challenge c = challenges.get(uuid);
        return c == null ? null : c.answer;
    }


    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            for (Map.Entry<String, RawHandler> raw : rawRoutes.entrySet()) {
                if (ex.getRequestMethod().equals("GET") && path.startsWith(raw.getKey() + "/")) {
                    byte[] bytes;
                    synchronized (this) {
                        bytes = raw.getValue().handle(path.substring(raw.getKey().length() + 1));
                    }
                    ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(bytes == null ? new byte[0] : bytes);
                    }
                    return;
                }
            }
            Handler h = routes.get(ex.getRequestMethod() + " " + path);
            if (h == null) { // a route ending in "/*" takes any last path segment (see lastSegment)
                h = routes.get(ex.getRequestMethod() + " " + path.substring(0, path.lastIndexOf('/') + 1) + "*");
            }
            if (h == null) {
                status = 404;
                answer = failed("not.found", "接口不存在: " + ex.getRequestMethod() + " " + path);
            } else {
                Req r = new Req(ex);
                synchronized (this) {
                    answer = h.handle(r);
                }
            }
        } catch (Fail f) {
            answer = failed(f.code, f.getMessage());
        } catch (IllegalArgumentException e) { // a malformed %-escape in the query
            answer = failed("request.invalid", "请求内容有误");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = failed("server.error", "服务器错误");
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("failed", false);
        return o;
    }

    static JsonObject failed(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("failed", true);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    static Fail fail(String code, String message) { return new Fail(code, message); }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static String telCode(String code) {
        String c = code.trim();
        return c.isEmpty() ? "+86" : c.startsWith("+") ? c : "+" + c;
    }


    String sessionUserId(Req r) {
        String h = r.header("Authorization");
        return h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? sessions.get(h.substring(7).trim()) : null;
    }

    JsonObject sessionUser(Req r) {
        String id = sessionUserId(r);
        JsonObject u = id == null ? null : findUser("userId", id);
        if (u == null) {
            throw fail("token.invalid", "登录已失效,请重新登录");
        }
        return u;
    }

    JsonObject findUser(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : users) {
            if (str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject loginAnswer(JsonObject user) {
        JsonObject out = ok();
        String userId = str(user, "userId");
        String token = UUID.randomUUID().toString();
        if (str(user, "phone").isEmpty()) {
            bindTokens.put(token, userId);
            out.addProperty("needBindPhone", true);
            out.addProperty("accessToken", token);
            out.add("globalSetInfo", settings.deepCopy());
            return out;
        }
        sessions.put(token, userId);
        out.addProperty("accessToken", token);
        out.add("userInfo", user.deepCopy());
        out.add("tenantUserInfos", tenantUserInfos(userId));
        out.add("globalSetInfo", settings.deepCopy());
        return out;
    }

    JsonArray tenantUserInfos(String userId) {
        JsonObject user = findUser("userId", userId);
        String master = user == null ? "" : str(user, "masterTenantId");
        JsonArray list = new JsonArray();
        for (JsonElement t : tenants) {
            JsonObject tenant = t.getAsJsonObject();
            for (JsonElement e : tenant.getAsJsonArray("employees")) {
                JsonObject emp = e.getAsJsonObject();
                if (!str(emp, "userId").equals(userId)) {
                    continue;
                }
                JsonObject info = new JsonObject();
                info.addProperty("tenantId", str(tenant, "tenantId"));
                info.addProperty("tenantName", str(tenant, "tenantName"));
                info.addProperty("haveJoin", str(emp, "haveJoin").isEmpty() ? "Y" : str(emp, "haveJoin"));
                info.addProperty("employeeId", str(emp, "employeeId"));
                info.addProperty("employeeName", str(emp, "employeeName"));
                info.addProperty("employeeNum", str(emp, "employeeNum"));
                info.addProperty("masterPosition", str(emp, "position"));
                boolean isMaster = master.isEmpty() ? list.size() == 0 : master.equals(str(tenant, "tenantId"));
                info.addProperty("masterOrganization", isMaster ? 1 : 0);
                list.add(info);
            }
        }
        return list;
    }


    private JsonObject authingLogin(Req r) {
        String token = r.q("accessToken");
        String phone, username;
        try {
            if (!token.startsWith("authing.")) {
                throw new IllegalArgumentException();
            }
            byte[] json = Base64.getUrlDecoder().decode(token.substring("authing.".length()));
            JsonObject claims = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            phone = str(claims, "phone_number");
            username = str(claims, "username");
        } catch (RuntimeException e) {
            throw fail("login.token.invalid", "登录凭证无效");
        }
        if (phone.isEmpty() && username.isEmpty()) {
            throw fail("login.token.invalid", "登录凭证无效");
        }
        JsonObject user = phone.isEmpty() ? findUser("loginName", username) : findUser("phone", phone);
        if (user == null) {
            throw fail("user.not.exist", "账号不存在,请先注册");
        }
        return loginAnswer(user);
    }

    private JsonObject microsoftLogin(Req r) {
        String token = r.q("accessToken");
        if (token.isEmpty()) {
            throw fail("login.token.empty", "登录凭证为空");
        }
        String account;
        try {
            account = new String(Base64.getUrlDecoder().decode(token.substring(token.indexOf('.') + 1)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            account = "";
        }
        if (!token.startsWith("microsoft.") || !account.equalsIgnoreCase(r.q("userId"))) {
            throw fail("login.token.invalid", "登录凭证无效");
        }
        JsonObject user = findUser("loginName", r.q("userId"));
        user = user != null ? user : findUser("email", r.q("userId"));
        if (user == null) {
            throw fail("user.not.exist", "账号不存在,请先注册");
        }
        return loginAnswer(user);
    }

    private void checkCaptcha(String uuid, String verifyCode) {
        Challenge c = challenges.remove(uuid);
        boolean right = false;
        if (c != null && c.slider) {
            try {
                right = Math.abs(Integer.parseInt(verifyCode) - Integer.parseInt(c.answer)) <= SLIDER_TOLERANCE;
            } catch (NumberFormatException notANumber) {
                right = false;
            }
        } else if (c != null) {
            right = c.answer.equalsIgnoreCase(verifyCode);
        }
        if (!right) {
            throw fail("captcha.validate.captcha.error", "图形验证码错误");
        }
    }

    private JsonObject smsCaptcha(Req r) {
        String phone = r.q("phone");
        if (phone.isEmpty()) {
            throw fail("phone.empty", "请输入手机号");
        }
        if (str(settings, "needSmsImageCaptcha").equals("true")) {
            if (r.q("verifyCode").isEmpty()) {
                throw fail("captcha.validate.captcha.notnull", "请先完成图形验证");
            }
            checkCaptcha(r.q("uuid"), r.q("verifyCode"));
        }
        String tel = telCode(r.q("internationalTelCode"));
        String code = String.format("%06d", random.nextInt(1_000_000));
        String key = UUID.randomUUID().toString();
        smsByKey.put(key, new Sms(tel, phone, code));
        lastSms.put(phone, code);
        System.out.println("[backend] SMS to " + tel + phone + ": " + code);
        JsonObject out = ok();
        out.addProperty("captchaKey", key);
        out.addProperty("message", "验证码已发送");
        return out;
    }

    void checkSms(Req r) {
        Sms sms = smsByKey.get(r.q("captchaKey"));
        if (sms == null || !sms.phone.equals(r.q("phone")) || !sms.telCode.equals(telCode(r.q("internationalTelCode")))
                || !sms.code.equals(r.q("captcha"))) {
            throw fail("sms.captcha.error", "验证码错误");
        }
        smsByKey.remove(r.q("captchaKey"));
    }

    private JsonObject smsLogin(Req r) {
        checkSms(r);
        JsonObject user = findUser("phone", r.q("phone"));
        if (user == null) {
            throw fail("user.not.exist", "该手机号未注册");
        }
        return loginAnswer(user);
    }

    private JsonObject bindPhone(Req r) {
        String token = r.q("accessToken");
        String userId = bindTokens.get(token);
        JsonObject user = userId == null ? null : findUser("userId", userId);
        if (user == null) {
            throw fail("bind.token.invalid", "绑定凭证无效,请重新登录");
        }
        checkSms(r);
        JsonObject owner = findUser("phone", r.q("phone"));
        if (owner != null && owner != user) {
            throw fail("phone.exist", "该手机号已绑定其他账号");
        }
        user.addProperty("phone", r.q("phone"));
        user.addProperty("internationalTelCode", telCode(r.q("internationalTelCode")));
        bindTokens.remove(token);
        return loginAnswer(user);
    }

    private JsonObject register(Req r) {
        JsonObject info;
        String loginName, phone;
        try {
            info = r.body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(r.body).getAsJsonObject();
            loginName = str(info, "loginName");
            phone = str(info, "phone");
        } catch (RuntimeException e) {
            throw fail("request.invalid", "请求内容有误");
        }
        if (r.q("captcha").isEmpty()) {
            throw fail("captcha.empty", "验证码为空");
        }
        if (loginName.isEmpty()) {
            throw fail("loginName.empty", "请输入账号");
        }
        if (findUser("loginName", loginName) != null || findUser("phone", phone) != null) {
            throw fail("user.exist", "账号已存在");
        }
        long max = 10000;
        for (JsonElement e : users) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "userId")));
            } catch (NumberFormatException ignored) {
                // a non-numeric id takes no part in numbering
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(max + 1));
        user.addProperty("loginName", loginName);
        user.addProperty("nickName", loginName);
        if (!phone.isEmpty()) {
            user.addProperty("phone", phone);
        }
        user.addProperty("internationalTelCode", telCode(str(info, "internationalTelCode")));
        user.addProperty("email", str(info, "email"));
        user.addProperty("imageUrl", "");
        users.add(user);
        JsonObject out = ok();
        out.addProperty("message", "注册成功");
        return out;
    }


    private JsonObject imageCaptcha(Req r) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(238, 242, 248));
        g.fillRect(0, 0, 120, 40);
        for (int i = 0; i < 8; i++) {
            g.setColor(color(140, 210));
            g.drawLine(random.nextInt(120), random.nextInt(40), random.nextInt(120), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            int x = 10 + i * 27, y = 30;
            double angle = (random.nextInt(41) - 20) * Math.PI / 180;
            g.rotate(angle, x + 8, y - 10);
            g.setColor(color(20, 110));
            g.drawString(String.valueOf(code.charAt(i)), x, y);
            g.rotate(-angle, x + 8, y - 10);
        }
        g.dispose();
        String uuid = UUID.randomUUID().toString();
        challenges.put(uuid, new Challenge(false, code.toString()));
        JsonObject out = ok();
        out.addProperty("uuid", uuid);
        out.addProperty("image", png(img));
        return out;
    }

    private JsonObject sliderCaptcha(Req r) {
        int w = 280, h = 160, size = 40;
        int gapX = 60 + random.nextInt(220 - 60 + 1);
        int gapY = 10 + random.nextInt(110 - 10 + 1);
        BufferedImage bg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bg.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, color(120, 200), w, h, color(120, 200)));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 14; i++) {
            int d = 20 + random.nextInt(60);
            g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256), 110));
            g.fillOval(random.nextInt(w) - d / 2, random.nextInt(h) - d / 2, d, d);
        }
        BufferedImage piece = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D pg = piece.createGraphics();
        pg.drawImage(bg.getSubimage(gapX, gapY, size, size), 0, 0, null);
        pg.setColor(Color.WHITE);
        pg.drawRect(0, 0, size - 1, size - 1);
        pg.dispose();
        g.setColor(new Color(0, 0, 0, 140));
        g.fillRect(gapX, gapY, size, size);
        g.setColor(new Color(255, 255, 255, 180));
        g.drawRect(gapX, gapY, size - 1, size - 1);
        g.dispose();
        String uuid = UUID.randomUUID().toString();
        challenges.put(uuid, new Challenge(true, String.valueOf(gapX)));
        JsonObject out = ok();
        out.addProperty("uuid", uuid);
        out.addProperty("image", png(bg));
        out.addProperty("piece", png(piece));
        out.addProperty("pieceY", gapY);
        return out;
    }

    private Color color(int min, int max) {
        return new Color(min + random.nextInt(max - min), min + random.nextInt(max - min), min + random.nextInt(max - min));
    }

    private static String png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException("PNG encoding failed", e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
