package com.zennomex.baselibrary.bean;

/**
 * A chat conversation with the number of its messages that hold the keyword, and the latest one.
 */
public class MsgSearch {

    private String targetId;
    private String title;
    private int type;
    private int count;
    private String content;

    public String getTargetId() { return targetId; }
    public String getTitle() { return title; }
    public int getType() { return type; }
    public int getCount() { return count; }
    public String getContent() { return content; }
}
