package com.zennomex.baselibrary.rxbus;

/**
 * A download of a sub-app package (url is its menuResource). status: 0 progress (0-100),
 * 1 paused, 2 done (stored), 3 failed, 4 removed.
 */
public class AppDownloadEvent {

    public static final int STATUS_PROGRESS = 0;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_REMOVED = 4;

    private final int status;
    private final String url;
    private final int progress;

    public AppDownloadEvent(int status, String url, int progress) {
        this.status = status;
        this.url = url;
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }
}
