/*
 * Stand-in for the Authing Guard SDK's UserInfo: the access token is "authing." + base64url of
 * {"username", "phone_number"}, which the backend stand-in decodes.
 */
package cn.authing.guard.data;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class UserInfo {

    private final String username;
    private final String phone_number;

    public UserInfo(String username, String phoneNumber) {
        this.username = username;
        this.phone_number = phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone_number() {
        return phone_number;
    }

    /** The register page asks for no e-mail. */
    public String getEmail() {
        return null;
    }

    public String getAccessToken() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("phone_number", phone_number); // a null value leaves the key out
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        return "authing." + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    @Override
    public String toString() {
        return "UserInfo{username=" + username + ", phone_number=" + phone_number + "}";
    }
}
