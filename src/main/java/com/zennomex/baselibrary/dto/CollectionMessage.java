/*
 * Server answer for a collected message: its id and its content, filled by deserialization because
 * there are no setters.
 */
package com.zennomex.baselibrary.dto;

public class CollectionMessage {

    private String collectMessageId;
    private String content;

    public String getCollectMessageId() { return collectMessageId; }
    public String getContent() { return content; }
}
