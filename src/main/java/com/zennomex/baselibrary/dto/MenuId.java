package com.zennomex.baselibrary.dto;

/**
 * The body of a sub-menu visit: the menu id, encoded.
 */
public class MenuId {

    private final String menuId;

    public MenuId(String menuId) {
        this.menuId = menuId;
    }
}
