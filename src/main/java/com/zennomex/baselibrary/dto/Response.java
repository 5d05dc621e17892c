/*
 * Common answer shape. failed marks an error, and code and message describe it; QRCodeFactory, for
 * example, shows message when failed is true.
 */
package com.zennomex.baselibrary.dto;

public class Response {

    private boolean failed;
    private String code;
    private String message;

    public boolean isFailed() {
        return failed;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
