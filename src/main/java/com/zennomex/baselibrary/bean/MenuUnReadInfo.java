package com.zennomex.baselibrary.bean;

/**
 * The unread count of one sub-menu.
 */
public class MenuUnReadInfo {

    private String menuId;
    private int unReadNum;

    public String getMenuId() {
        return menuId;
    }

    public int getUnReadNum() {
        return unReadNum;
    }
}
