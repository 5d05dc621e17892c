/*
 * Describes the user as an employee of one tenant and passes it between Android components as a
 * Parcel. The Parcel constructor reads the seven strings and then the int in exactly the order
 * writeToParcel writes them, so both must change together. CREATOR is what Android uses to rebuild
 * instances and arrays.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user as an employee of one tenant (organisation).
 */
public class TenantUserInfo implements Parcelable {

    private String tenantId;
    private String tenantName;
    /**
     * Kept as a string rather than a boolean. Writing "Y".equals(haveJoin) avoids a
     * NullPointerException when the value is unset.
     */
    private String haveJoin;
    private String employeeId;
    private String employeeName;
    private String employeeNum;
    private String masterPosition;
    /**
     * An int that is 0 when unset. It is written last, after all the strings.
     */
    private int masterOrganization;

    public TenantUserInfo() {
    }

    /**
     * A Parcel has no field names, so these reads must match writeToParcel one for one. An extra
     * or missing read shifts every later value into the wrong field.
     */
    protected TenantUserInfo(Parcel in) {
        tenantId = in.readString();
        tenantName = in.readString();
        haveJoin = in.readString();
        employeeId = in.readString();
        employeeName = in.readString();
        employeeNum = in.readString();
        masterPosition = in.readString();
        masterOrganization = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tenantId);
        dest.writeString(tenantName);
        dest.writeString(haveJoin);
        dest.writeString(employeeId);
        dest.writeString(employeeName);
        dest.writeString(employeeNum);
        dest.writeString(masterPosition);
        dest.writeInt(masterOrganization);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to rebuild a TenantUserInfo. newArray only allocates, and
     * every slot starts as null.
     */
    public static final Creator<TenantUserInfo> CREATOR = new Creator<TenantUserInfo>() {
        @Override
        public TenantUserInfo createFromParcel(Parcel in) {
            return new TenantUserInfo(in);
        }

        @Override
        public TenantUserInfo[] newArray(int size) {
            return new TenantUserInfo[size];
        }
    };

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    /**
     * "Y" once the user has joined the tenant; otherwise the user is only invited.
     */
    public String getHaveJoin() {
        return haveJoin;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public String getMasterPosition() {
        return masterPosition;
    }

    /**
     * 1 for the user's master organisation.
     */
    public int getMasterOrganization() {
        return masterOrganization;
    }
}
