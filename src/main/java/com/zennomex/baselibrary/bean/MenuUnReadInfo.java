/*
 * Pairs a menu id with its count of unread items.
 */
package com.zennomex.baselibrary.bean;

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
