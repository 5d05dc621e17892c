package com.zennomex.baselibrary.bean;

/**
 * A sub-application (menu item) of the app centre.
 */
public class Application {

    private String menuId;
    private String menuName;

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }
}
