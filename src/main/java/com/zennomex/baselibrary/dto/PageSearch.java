package com.zennomex.baselibrary.dto;

/**
 * A page of the messages holding a keyword, in one group or (groupId null) all the user's groups.
 */
public class PageSearch {

    private String groupId;
    private String keyword;
    private int page;
    private int size;

    public PageSearch(String groupId, String keyword, int page, int size) {
        this.groupId = groupId;
        this.keyword = keyword;
        this.page = page;
        this.size = size;
    }
}
