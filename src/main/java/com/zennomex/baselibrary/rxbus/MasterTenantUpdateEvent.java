package com.zennomex.baselibrary.rxbus;

/**
 * The user's master organisation changed elsewhere; the app centre switches to it.
 */
public class MasterTenantUpdateEvent {

    private final String masterTenantId;

    public MasterTenantUpdateEvent(String masterTenantId) {
        this.masterTenantId = masterTenantId;
    }

    public String getMasterTenantId() {
        return masterTenantId;
    }
}
