package com.zennomex.businesscard;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The OCR cloud's business-card answer: the words found per field (NAME, MOBILE, COMPANY, ...),
 * or its error.
 */
public class BusinessCardInfo {

    @SerializedName("words_result")
    private Map<String, List<String>> wordsResult;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_msg")
    private String errorMsg;

    public Map<String, List<String>> getWordsResult() {
        return wordsResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
