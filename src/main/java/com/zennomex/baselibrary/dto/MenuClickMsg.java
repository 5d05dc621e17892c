package com.zennomex.baselibrary.dto;

/**
 * A tap on a group menu without a page; the server answers with a message in the group.
 */
public class MenuClickMsg {

    private String groupId;
    private String menuId;

    public MenuClickMsg(String groupId, String menuId) {
        this.groupId = groupId;
        this.menuId = menuId;
    }
}
