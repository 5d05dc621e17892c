/*
 * Read-only holder for one advertisement: its organisation and sub-menu, title, cover and popup
 * images, redirect link, and the style and position that decide where it appears.
 */
package com.zennomex.baselibrary.bean;

/**
 * An advertisement: adStyle "home" (adPosition "card" or "banner") or "sub" (shown by the sub-menu menuId).
 */
public class AppAdsInfo2 {

    private String organizationId;
    private String menuId;
    private String title;
    private String coverImage;
    private String popupImage;
    private String redirectUrl;
    private String adStyle;
    private String adPosition;

    public String getOrganizationId() {
        return organizationId;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getPopupImage() {
        return popupImage;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getAdStyle() {
        return adStyle;
    }

    public String getAdPosition() {
        return adPosition;
    }
}
