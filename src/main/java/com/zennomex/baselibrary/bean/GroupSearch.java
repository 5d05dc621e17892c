/*
 * One group found by a search: its id, its name and its number of members.
 */
package com.zennomex.baselibrary.bean;

public class GroupSearch {

    private String groupId;
    private String groupName;
    private int memberCount;

    public String getGroupId() { return groupId; }
    public String getGroupName() { return groupName; }
    public int getMemberCount() { return memberCount; }
}
