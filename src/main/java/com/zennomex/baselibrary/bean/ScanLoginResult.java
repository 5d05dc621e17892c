package com.zennomex.baselibrary.bean;

/**
 * The answer to a scanned login code: whether the other device is now signed in.
 */
public class ScanLoginResult {

    private boolean failed;
    private String message;

    public boolean isFailed() { return failed; }
    public String getMessage() { return message; }
}
