package com.zennomex.baselibrary.bean;

/**
 * A text the user sends to a message group.
 */
public class UserMessage {

    private String groupId;
    private String content;

    public UserMessage(String groupId, String content) {
        this.groupId = groupId;
        this.content = content;
    }
}
