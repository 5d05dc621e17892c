package com.zennomex.businesscard;

import com.google.gson.annotations.SerializedName;

/**
 * The OCR cloud's access token (or its error).
 */
public class BaiduToken {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private long expiresIn;
    private String error;
    @SerializedName("error_description")
    private String errorDescription;

    public String getAccessToken() {
        return accessToken;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
