/*
 * Stand-in for the OCR cloud the business-card plug-in calls (ocr/...): no text recognition, it
 * reads the card's vCard or MECARD QR code (zxing); a card without one answers every field empty.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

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

/**
 * Registers two routes on BackendServer: token() matches client_id, client_secret and grant_type
 * against the seeded clients and remembers each token it issues, and businessCard() requires such
 * a token, decodes the base64 image form field, checks its size and answers all ten field arrays,
 * filled only from an address-book QR result.
 */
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
                // Issued tokens stay valid for the life of this object, since the expires_in value
                // sent back is never checked here, whereas a real OAuth token lapses after that
                // many seconds.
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
        int w = img.getWidth(), h = img.getHeight();
        try {
            ParsedResult code = ResultParser.parseResult(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w))))));
            if (code instanceof AddressBookParsedResult) {
                AddressBookParsedResult card = (AddressBookParsedResult) code;
                add(words, "NAME", card.getNames());
                add(words, "COMPANY", card.getOrg());
                add(words, "TITLE", card.getTitle());
                add(words, "EMAIL", card.getEmails());
                add(words, "ADDR", card.getAddresses());
                String[] phones = card.getPhoneNumbers(), types = card.getPhoneTypes();
                for (int i = 0; phones != null && i < phones.length; i++) {
                    add(words, types != null && types[i] != null && types[i].toUpperCase().contains("CELL") ? "MOBILE" : "TEL", phones[i]);
                }
            }
        } catch (ReaderException e) {
            // no code on the card
        }
        int found = 0;
        for (String f : FIELDS) {
            found += words.getAsJsonArray(f).size();
        }
        JsonObject o = new JsonObject();
        o.addProperty("log_id", crc.getValue());
        o.addProperty("words_result_num", found);
        o.add("words_result", words);
        return o;
    }

    private static void add(JsonObject words, String field, String... values) {
        for (String v : values == null ? new String[0] : values) {
            if (v != null && !v.isEmpty()) {
                words.getAsJsonArray(field).add(v);
            }
        }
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
