package com.zennomex.baselibrary.rxbus;

/**
 * Open the message stream of a channel group (from the news card of the app centre).
 */
public class ToMsgListEvent {

    private final String groupId;
    private final String groupName;

    public ToMsgListEvent(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
