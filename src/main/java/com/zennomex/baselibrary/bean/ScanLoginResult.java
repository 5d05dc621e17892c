/*
 * Outcome of a scan login: whether it failed, and a message.
 */
package com.zennomex.baselibrary.bean;

public class ScanLoginResult {

    private boolean failed;
    private String message;

    public boolean isFailed() { return failed; }
    public String getMessage() { return message; }
}
