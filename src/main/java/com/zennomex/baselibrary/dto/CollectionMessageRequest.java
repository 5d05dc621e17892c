/*
 * Request body for collecting a message: the message, its group, its type and its content, all
 * fixed at construction.
 */
package com.zennomex.baselibrary.dto;

public class CollectionMessageRequest {

    private String messageId;
    private String groupId;
    private String type;
    private String content;

    public CollectionMessageRequest(String messageId, String groupId, String type, String content) {
        this.messageId = messageId;
        this.groupId = groupId;
        this.type = type;
        this.content = content;
    }
}
