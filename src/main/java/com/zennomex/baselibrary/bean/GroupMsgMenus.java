package com.zennomex.baselibrary.bean;

import java.util.ArrayList;

/**
 * The menu bar of a message group: each menu opens its page (url) or asks the server to answer
 * in the group (no url).
 */
public class GroupMsgMenus {

    private ArrayList<Menu> menus;

    public ArrayList<Menu> getMenus() { return menus; }

    public static class Menu {
        private String menuId;
        private String menuName;
        private String url;

        public String getMenuId() { return menuId; }
        public String getMenuName() { return menuName; }
        public String getUrl() { return url; }
    }
}
