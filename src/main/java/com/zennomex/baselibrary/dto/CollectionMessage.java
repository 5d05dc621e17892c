package com.zennomex.baselibrary.dto;

/**
 * A kept message of the user's favourites.
 */
public class CollectionMessage {

    private String collectMessageId;
    private String messageId;
    private String type;
    private String content;

    public String getCollectMessageId() { return collectMessageId; }
    public String getMessageId() { return messageId; }
    public String getType() { return type; }
    public String getContent() { return content; }
}
