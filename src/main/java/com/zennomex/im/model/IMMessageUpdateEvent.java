package com.zennomex.im.model;

/**
 * Posted (sticky) on the RxBus when the IM connection state changes.
 */
public class IMMessageUpdateEvent {

    private boolean connectedNtf;

    public boolean isConnectedNtf() {
        return connectedNtf;
    }

    public IMMessageUpdateEvent setConnectedNtf(boolean connectedNtf) {
        this.connectedNtf = connectedNtf;
        return this;
    }
}
