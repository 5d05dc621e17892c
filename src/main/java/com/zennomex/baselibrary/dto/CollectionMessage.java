package com.zennomex.baselibrary.dto;

/**
 * A kept message of the user's favourites.
 */
public class CollectionMessage {

    private String collectMessageId;
    private String content;

    public String getCollectMessageId() { return collectMessageId; }
    public String getContent() { return content; }
}
