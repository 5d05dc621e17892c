/*
 * Holds one channel's description and the user's state in it, plus its latest messages, and
 * travels between screens as a Parcel. Fields are written and read back in one fixed order. The
 * two nullable Booleans go through writeValue and readValue so that null stays null. The message
 * list is rebuilt through Message.CREATOR, so it depends on Message's own parcel layout.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A message group (a channel) of a tenant: its names, the user's subscription, do-not-disturb and
 * unread count, and its latest messages. Parcelable, since screens get it as an extra.
 */
public class MsgGroupInfo implements Parcelable {

    private String groupId;
    private String groupName;
    private String groupIconUrl;
    private String groupDescription;
    private String tenantId;
    private String tenantName;
    /**
     * Both fields are boxed, so null is distinct from false. getSubscribed returns the raw
     * Boolean, which means unboxing it in a condition throws NullPointerException when the value
     * is null.
     */
    private Boolean subscribed;
    private Boolean compelSubscribe;
    private boolean dnd;
    private int unreadCount;
    private ArrayList<Message> lastMessage;

    public MsgGroupInfo() {
    }

    /**
     * Same order as writeToParcel. dnd comes back as byte != 0, and lastMessage comes back as null
     * if it was written as null.
     */
    protected MsgGroupInfo(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        groupIconUrl = in.readString();
        groupDescription = in.readString();
        tenantId = in.readString();
        tenantName = in.readString();
        subscribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        compelSubscribe = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dnd = in.readByte() != 0;
        unreadCount = in.readInt();
        lastMessage = in.createTypedArrayList(Message.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(groupIconUrl);
        dest.writeString(groupDescription);
        dest.writeString(tenantId);
        dest.writeString(tenantName);
        dest.writeValue(subscribed);
        dest.writeValue(compelSubscribe);
        dest.writeByte((byte) (dnd ? 1 : 0));
        dest.writeInt(unreadCount);
        // Each message is written by its own writeToParcel, so this list is only as complete as
        // Message's parcel layout.
        dest.writeTypedList(lastMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field to rebuild a MsgGroupInfo on the receiving side. newArray only
     * allocates.
     */
    public static final Creator<MsgGroupInfo> CREATOR = new Creator<MsgGroupInfo>() {
        @Override
        public MsgGroupInfo createFromParcel(Parcel in) {
            return new MsgGroupInfo(in);
        }

        @Override
        public MsgGroupInfo[] newArray(int size) {
            return new MsgGroupInfo[size];
        }
    };

    public String getGroupId() { return groupId; }
    public String getGroupName() { return groupName; }
    public String getGroupIconUrl() { return groupIconUrl; }
    public String getGroupDescription() { return groupDescription; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String tenantId) { this.tenantId = tenantId; }
    public String getTenantName() { return tenantName; }
    public Boolean getSubscribed() { return subscribed; }
    public void setSubscribed(Boolean subscribed) { this.subscribed = subscribed; }
    /** A channel every member must follow: no subscribe row. Null counts as not compulsory. */
    public boolean getCompelSubscribe() { return compelSubscribe != null && compelSubscribe; }
    public boolean isDnd() { return dnd; }
    public void setDnd(boolean dnd) { this.dnd = dnd; }
    public int getUnreadCount() { return unreadCount; }
    public ArrayList<Message> getLastMessage() { return lastMessage; }
}
