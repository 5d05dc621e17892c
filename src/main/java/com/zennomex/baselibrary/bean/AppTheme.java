/*
 * Holds one organisation's app-centre theme: a success flag, the organisation it belongs to, two
 * header image addresses and two colours for the corporation name. Only the organisation id and
 * the main image have setters. The other fields have no setter in this class.
 */
package com.zennomex.baselibrary.bean;

/**
 * The theme of an organisation's app centre (posted on RxBus): header image and colours.
 */
public class AppTheme {

    private boolean success;
    private String organizationId;
    private String mainImage;
    private String mainWiderImage;
    /**
     * Both colours are kept as strings, and the class neither parses nor checks them.
     */
    private String corpNameColor;
    private String corpNameBorderColor;

    public boolean isSuccess() {
        return success;
    }


    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getMainWiderImage() {
        return mainWiderImage;
    }


    public String getCorpNameColor() {
        return corpNameColor;
    }


    public String getCorpNameBorderColor() {
        return corpNameBorderColor;
    }

}
