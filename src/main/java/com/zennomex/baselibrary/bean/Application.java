/*
 * Describes one app-centre menu entry as plain string and int fields, and moves it between Android
 * components as a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: 24 strings first, then the three int flags. Because of this, the two
 * lists must always change together. clone gives a field-by-field copy, so setters called on the
 * copy leave the original untouched. CREATOR is what Android uses to rebuild instances and arrays
 * from a Parcel.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub-application (menu item) of the app centre. Field names are those of the backend's JSON.
 * menuType: online / local / react / cloud (and the list rows application_category_title,
 * application_blank, application_type_more); flags are "1" for yes.
 */
public class Application implements Parcelable, Cloneable {

    /**
     * Flags such as forceUpdateFlag, areaMenuFlag and topFlag are strings rather than booleans, so
     * compare them with equals, for example "1".equals(topFlag). Any string field left unset stays
     * null.
     */
    private String menuId, menuName, menuCode, menuType;
    private String menuIcon, menuDesc, menuResource, mainMenuResource;
    private String menuLocalPath, menuVersion, versionDesc, versionDescUrl;
    private String forceUpdateFlag, areaMenuFlag, topFlag, status;
    private String webViewHeight, webViewRatio, skeletonScreen, androidComponentName;
    private String tenantId, pushExtra, argsExtra;
    private String bannerSplashExtra, menuPage;
    /**
     * These three flags are ints and default to 0 when unset, so an unset flag and an explicit 0
     * look the same.
     */
    private int messageShowFlag, newestMenuFlag, hotMenuFlag;

    public Application() {
    }

    /**
     * A Parcel carries no field names, only values in sequence. Adding, removing or reordering a
     * read here without the same change in writeToParcel puts every later value into the wrong
     * field.
     */
    protected Application(Parcel in) {
        menuId = in.readString();
        menuName = in.readString();
        menuCode = in.readString();
        menuType = in.readString();
        menuIcon = in.readString();
        menuDesc = in.readString();
        menuResource = in.readString();
        mainMenuResource = in.readString();
        menuLocalPath = in.readString();
        menuVersion = in.readString();
        versionDesc = in.readString();
        versionDescUrl = in.readString();
        forceUpdateFlag = in.readString();
        areaMenuFlag = in.readString();
        topFlag = in.readString();
        status = in.readString();
        webViewHeight = in.readString();
        webViewRatio = in.readString();
        skeletonScreen = in.readString();
        androidComponentName = in.readString();
        tenantId = in.readString();
        pushExtra = in.readString();
        argsExtra = in.readString();
        bannerSplashExtra = in.readString();
        // The ints come after all 24 strings because writeToParcel writes them last. readString
        // gives back null for a string that was written as null, so unset strings survive the
        // round trip.
        messageShowFlag = in.readInt();
        newestMenuFlag = in.readInt();
        hotMenuFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeString(menuName);
        dest.writeString(menuCode);
        dest.writeString(menuType);
        dest.writeString(menuIcon);
        dest.writeString(menuDesc);
        dest.writeString(menuResource);
        dest.writeString(mainMenuResource);
        dest.writeString(menuLocalPath);
        dest.writeString(menuVersion);
        dest.writeString(versionDesc);
        dest.writeString(versionDescUrl);
        dest.writeString(forceUpdateFlag);
        dest.writeString(areaMenuFlag);
        dest.writeString(topFlag);
        dest.writeString(status);
        dest.writeString(webViewHeight);
        dest.writeString(webViewRatio);
        dest.writeString(skeletonScreen);
        dest.writeString(androidComponentName);
        dest.writeString(tenantId);
        dest.writeString(pushExtra);
        dest.writeString(argsExtra);
        dest.writeString(bannerSplashExtra);
        dest.writeInt(messageShowFlag);
        dest.writeInt(newestMenuFlag);
        dest.writeInt(hotMenuFlag);
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to rebuild an Application on the receiving side. newArray
     * only allocates the array, and every slot starts as null.
     */
    public static final Creator<Application> CREATOR = new Creator<Application>() {
        @Override
        public Application createFromParcel(Parcel in) {
            return new Application(in);
        }

        @Override
        public Application[] newArray(int size) {
            return new Application[size];
        }
    };

    @Override
    public Application clone() {
        try {
            return (Application) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getMenuId() { return menuId; }
    public void setMenuId(String menuId) { this.menuId = menuId; }
    public String getMenuName() { return menuName; }
    public void setMenuName(String menuName) { this.menuName = menuName; }
    public String getMenuCode() { return menuCode; }
    public String getMenuType() { return menuType; }
    public void setMenuType(String menuType) { this.menuType = menuType; }
    public String getMenuIcon() { return menuIcon; }
    public void setMenuIcon(String menuIcon) { this.menuIcon = menuIcon; }
    public String getMenuDesc() { return menuDesc; }
    public void setMenuDesc(String menuDesc) { this.menuDesc = menuDesc; }
    public String getMenuResource() { return menuResource; }
    public String getMainMenuResource() { return mainMenuResource; }
    public String getMenuLocalPath() { return menuLocalPath; }
    public String getMenuVersion() { return menuVersion; }
    public void setMenuVersion(String menuVersion) { this.menuVersion = menuVersion; }
    public String getVersionDesc() { return versionDesc; }
    public String getVersionDescUrl() { return versionDescUrl; }
    public String getForceUpdateFlag() { return forceUpdateFlag; }
    public String getAreaMenuFlag() { return areaMenuFlag; }
    public String getTopFlag() { return topFlag; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getWebViewHeight() { return webViewHeight; }
    public String getWebViewRatio() { return webViewRatio; }
    public String getSkeletonScreen() { return skeletonScreen; }
    public String getAndroidComponentName() { return androidComponentName; }
    public String getTenantId() { return tenantId; }
    public String getPushExtra() { return pushExtra; }
    public void setPushExtra(String pushExtra) { this.pushExtra = pushExtra; }
    public String getArgsExtra() { return argsExtra; }
    public void setArgsExtra(String argsExtra) { this.argsExtra = argsExtra; }
    public String getBannerSplashExtra() { return bannerSplashExtra; }
    public void setBannerSplashExtra(String bannerSplashExtra) { this.bannerSplashExtra = bannerSplashExtra; }
    /** The page besides the app centre that shows the app: "mine", "contact" or none. */
    public String getMenuPage() { return menuPage; }
    /**
     * Apart from being rebuilt from a Parcel, only hotMenuFlag among the three int flags can be
     * changed after construction.
     */
    public int getMessageShowFlag() { return messageShowFlag; }
    public int getNewestMenuFlag() { return newestMenuFlag; }
    public int getHotMenuFlag() { return hotMenuFlag; }
    public void setHotMenuFlag(int hotMenuFlag) { this.hotMenuFlag = hotMenuFlag; }
}
