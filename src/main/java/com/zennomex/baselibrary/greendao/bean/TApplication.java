/*
 * One row of the T_APPLICATION table as a plain bean that TApplicationDao reads and writes. The id
 * is the row's _id. It is null for a row not yet inserted; after an insert, the DAO writes the
 * generated key back into it. The six menu fields are stored as TEXT columns in the order they are
 * declared here. Any of them may be null, and TApplicationDao then leaves that column NULL. The
 * full constructor is what TApplicationDao.readEntity uses to build a bean from a cursor row.
 */
package com.zennomex.baselibrary.greendao.bean;

/**
 * A downloaded sub-app (greenDAO entity, table T_APPLICATION): its package unpacked in
 * menuDirPath at version menuVersion.
 */
public class TApplication {

    /**
     * A null id is how TApplicationDao.hasKey recognises an entity that has not been inserted.
     */
    private Long id;
    private String menuId;
    private String menuName;
    private String menuType;
    private String menuVersion;
    private String menuResource;
    private String menuDirPath;

    public TApplication() {
    }

    /**
     * The argument order equals the column order in TApplicationDao (_id, then MENU_ID to
     * MENU_DIR_PATH). readEntity relies on this order.
     */
    public TApplication(Long id, String menuId, String menuName, String menuType, String menuVersion,
                        String menuResource, String menuDirPath) {
        this.id = id;
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuType = menuType;
        this.menuVersion = menuVersion;
        this.menuResource = menuResource;
        this.menuDirPath = menuDirPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getMenuVersion() {
        return menuVersion;
    }

    public void setMenuVersion(String menuVersion) {
        this.menuVersion = menuVersion;
    }

    public String getMenuResource() {
        return menuResource;
    }

    public void setMenuResource(String menuResource) {
        this.menuResource = menuResource;
    }

    public String getMenuDirPath() {
        return menuDirPath;
    }

    public void setMenuDirPath(String menuDirPath) {
        this.menuDirPath = menuDirPath;
    }
}
