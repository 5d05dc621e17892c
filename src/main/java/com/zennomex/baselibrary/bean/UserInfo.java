/*
 * Holds the signed-in user's account and profile strings and moves them across process and
 * component boundaries as a Parcelable. The Parcel constructor and writeToParcel handle the eleven
 * fields in one fixed order, and CREATOR rebuilds instances from a Parcel. After creation, fields
 * change only through the two region setters or through setKeyValue, which maps a server field
 * name to one of seven profile fields.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user: account, profile fields (nickname, gender "1"/"0", birthday yyyy-MM-dd,
 * region, avatar) as the server keeps them.
 */
public class UserInfo implements Parcelable {

    private String userId;
    private String loginName;
    private String nickName;
    private String phone;
    private String internationalTelCode;
    private String imageUrl;
    private String gender;
    private String birthday;
    private String countryId;
    private String regionId;
    private String regionPathName;

    public UserInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only would shift every later value into the wrong field.
     */
    protected UserInfo(Parcel in) {
        userId = in.readString();
        loginName = in.readString();
        nickName = in.readString();
        phone = in.readString();
        internationalTelCode = in.readString();
        imageUrl = in.readString();
        gender = in.readString();
        birthday = in.readString();
        countryId = in.readString();
        regionId = in.readString();
        regionPathName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor; readString gives back null for
        // a null written here.
        dest.writeString(userId);
        dest.writeString(loginName);
        dest.writeString(nickName);
        dest.writeString(phone);
        dest.writeString(internationalTelCode);
        dest.writeString(imageUrl);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(countryId);
        dest.writeString(regionId);
        dest.writeString(regionPathName);
    }

    /**
     * No file descriptors are held, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract so the platform can unparcel a UserInfo and build typed
     * arrays of it.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPhone() {
        return phone;
    }

    public String getInternationalTelCode() {
        return internationalTelCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionPathName() {
        return regionPathName;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRegionPathName(String regionPathName) {
        this.regionPathName = regionPathName;
    }

    /**
     * Sets the profile field the server names key; an unknown key changes nothing.
     */
    public void setKeyValue(String key, String value) {
        // A switch on a null String throws NullPointerException, so a null key is mapped to "" and
        // falls into default. For example, setKeyValue(null, "x") changes nothing, and
        // setKeyValue("gender", "1") sets gender.
        switch (key == null ? "" : key) {
            case "nickName":
                nickName = value;
                break;
            case "gender":
                gender = value;
                break;
            case "birthday":
                birthday = value;
                break;
            case "imageUrl":
                imageUrl = value;
                break;
            case "phone":
                phone = value;
                break;
            case "regionId":
                regionId = value;
                break;
            case "regionPathName":
                regionPathName = value;
                break;
            // userId, loginName, internationalTelCode and countryId have no case, so keys naming
            // them are ignored like any unknown key.
            default:
                break;
        }
    }
}
