package com.zennomex.businesscard;

import com.google.gson.annotations.SerializedName;

/**
 * The OCR cloud's access token (none when it answers an error).
 */
public class BaiduToken {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
