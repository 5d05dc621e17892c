/*
 * Stand-in for the OCR cloud the business-card plug-in calls, under ocr/...: the token endpoint
 * checks seed_ocr.json's key and secret; the business-card endpoint checks the token and the
 * image as the cloud does. No text recognition: a readable card answers every field empty.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

final class OcrBackend {

    private static final String[] FIELDS = {"ADDR", "FAX", "MOBILE", "NAME", "PC", "URL", "TEL", "COMPANY", "TITLE", "EMAIL"};

    private final JsonArray clients = BackendServer.seed("seed_ocr.json").getAsJsonArray("clients");
    private final Set<String> tokens = new HashSet<>();

    static void register(BackendServer server) {
        OcrBackend ocr = new OcrBackend();
        server.route("GET ocr/oauth/2.0/token", ocr::token);
        server.route("POST ocr/rest/2.0/ocr/v1/business_card", ocr::businessCard);
    }

    private JsonObject token(BackendServer.Req r) {
        JsonObject o = new JsonObject();
        for (JsonElement e : clients) {
            JsonObject c = e.getAsJsonObject();
            if (BackendServer.str(c, "apiKey").equals(r.q("client_id")) && "client_credentials".equals(r.q("grant_type"))
                    && BackendServer.str(c, "secretKey").equals(r.q("client_secret"))) {
                String token = "24." + UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                o.addProperty("access_token", token);
                o.addProperty("expires_in", 2592000);
                o.addProperty("scope", "brain_ocr_business_card");
                return o;
            }
        }
        o.addProperty("error", "invalid_client");
        o.addProperty("error_description", "Client authentication failed");
        return o;
    }

    private JsonObject businessCard(BackendServer.Req r) {
        if (!tokens.contains(r.q("access_token"))) {
            return error(110, "Access token invalid or no longer valid");
        }
        String image = form(r.body, "image");
        if (image == null || image.isEmpty()) {
            return error(216101, "param image not exist");
        }
        byte[] bytes;
        BufferedImage img;
        try {
            bytes = Base64.getMimeDecoder().decode(image);
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return error(216201, "image format error");
        }
        if (img == null) {
            return error(216201, "image format error");
        }
        if (image.length() > 4 * 1024 * 1024 || Math.min(img.getWidth(), img.getHeight()) < 15
                || Math.max(img.getWidth(), img.getHeight()) > 4096) {
            return error(216202, "image size error");
        }
        CRC32 crc = new CRC32();
        crc.update(bytes);
        JsonObject words = new JsonObject();
        for (String f : FIELDS) {
            words.add(f, new JsonArray());
        }
        JsonObject o = new JsonObject();
        o.addProperty("log_id", crc.getValue());
        o.addProperty("words_result_num", 0);
        o.add("words_result", words);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", msg);
        return o;
    }

    private static String form(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
