package com.zennomex.baselibrary.bean;

/**
 * A banner of the app centre: an image leading to a web page (redirectUrl) or to a sub-menu (materialType "submenu").
 */
public class Banner {

    private String imageUrl;
    private String redirectUrl;
    private String materialTitle;
    private String materialType;
    private String subMenuId;
    private String pageArgs;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getMaterialTitle() {
        return materialTitle;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getSubMenuId() {
        return subMenuId;
    }

    public String getPageArgs() {
        return pageArgs;
    }
}
