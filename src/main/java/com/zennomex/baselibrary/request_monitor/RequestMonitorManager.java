/*
 * Process-wide list of RequestData. Writers append to it, and readers get a snapshot copy. Both
 * methods lock the same monitor, so appends and copies never overlap.
 */
package com.zennomex.baselibrary.request_monitor;

import java.util.ArrayList;

/**
 * The HTTP calls recorded by MonitorInterceptor, in the order they ended.
 */
public class RequestMonitorManager {

    private static final RequestMonitorManager INSTANCE = new RequestMonitorManager();

    private final ArrayList<RequestData> requests = new ArrayList<>();

    public static RequestMonitorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addRequest(RequestData data) {
        requests.add(data);
    }

    /**
     * Returns a new list, so the caller can iterate or sort it while other threads keep adding
     * calls.
     */
    public synchronized ArrayList<RequestData> getRequests() {
        return new ArrayList<>(requests);
    }
}
