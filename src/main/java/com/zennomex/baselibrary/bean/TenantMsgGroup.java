package com.zennomex.baselibrary.bean;

import java.util.ArrayList;

/**
 * The message groups the user has joined in one tenant.
 */
public class TenantMsgGroup {

    private String tenantId;
    private String tenantName;
    private ArrayList<MsgGroupInfo> groups;

    public String getTenantId() { return tenantId; }
    public String getTenantName() { return tenantName; }
    public ArrayList<MsgGroupInfo> getGroups() { return groups; }
}
