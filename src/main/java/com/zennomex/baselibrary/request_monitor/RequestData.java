/*
 * Mutable record of one HTTP call, filled in piece by piece through setters and the two add
 * methods. Each header map stays null until its first add, so getRequestHeaders returns null for a
 * call that recorded no headers. Both maps are LinkedHashMaps, so they keep headers in the order
 * they were added. A repeated header name replaces the earlier value but keeps its original
 * position. The response code starts at -1, which marks a call that got no response.
 */
package com.zennomex.baselibrary.request_monitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One recorded HTTP call. The response code stays -1 when no response arrived.
 */
public class RequestData {

    private String url;
    private String method;
    private String requestContentType;
    private String requestBody;
    /**
     * Null until addHeaders is first called.
     */
    private Map<String, String> requestHeaders;
    /**
     * Any real status code overwrites this -1, so a caller can test for -1 to find calls that
     * failed before a response arrived.
     */
    private int responseCode = -1;
    private Map<String, String> responseHeaders;
    private String responseBody;
    private long cost;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestContentType(String requestContentType) {
        this.requestContentType = requestContentType;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    /**
     * Creates the map on first use, then puts the pair. A key that is already present gets the new
     * value.
     */
    public void addHeaders(String key, String value) {
        if (requestHeaders == null) {
            requestHeaders = new LinkedHashMap<>();
        }
        requestHeaders.put(key, value);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Works the same way as addHeaders, but for the response headers.
     */
    public void addResponseHeaders(String key, String value) {
        if (responseHeaders == null) {
            responseHeaders = new LinkedHashMap<>();
        }
        responseHeaders.put(key, value);
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }
}
