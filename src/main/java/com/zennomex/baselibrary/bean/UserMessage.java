/*
 * Carries a group id and a message text, both fixed by the constructor, with no getters.
 */
package com.zennomex.baselibrary.bean;

public class UserMessage {

    private String groupId;
    private String content;

    public UserMessage(String groupId, String content) {
        this.groupId = groupId;
        this.content = content;
    }
}
