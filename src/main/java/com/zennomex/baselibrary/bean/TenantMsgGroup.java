/*
 * One tenant with its id and name and the message groups under it, each a MsgGroupInfo. groups
 * stays null until filled.
 */
package com.zennomex.baselibrary.bean;

import java.util.ArrayList;

public class TenantMsgGroup {

    private String tenantId;
    private String tenantName;
    private ArrayList<MsgGroupInfo> groups;

    public String getTenantId() { return tenantId; }
    public String getTenantName() { return tenantName; }
    public ArrayList<MsgGroupInfo> getGroups() { return groups; }
}
