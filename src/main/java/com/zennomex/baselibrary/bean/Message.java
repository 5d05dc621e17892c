/*
 * Carries one channel message, including its type, texts, sender, read state and, for card types,
 * lists of URL or rich-text entries, and passes it between screens as a Parcel. Message and both
 * nested entry types each write their fields in one fixed order and read them back in that same
 * order. Message embeds the entry lists through the entries' own CREATORs, so changing an entry's
 * layout also changes what a parcelled Message contains. Primitive booleans travel as one byte,
 * nullable Booleans go through writeValue so that null is kept, and lists travel as typed lists.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A channel message. Parcelable, since screens that show it get it as an extra.
 * UI types: 1 new-message tip, 2 text, 3 rich text, 4 URL card, 5 gray tip, 7 menu/application card.
 * As the answer to sending, it may be the server's refusal instead.
 */
public class Message extends com.zennomex.baselibrary.dto.Response implements Parcelable {

    /** Who sent a text message: UM a user, DM the channel (a system notice). */
    public static class MessageSendType {
        /**
         * messageSendType is a plain string, so compare it with these constants using equals. It
         * may also hold other values or null.
         */
        public static final String UM = "UM";
        public static final String DM = "DM";
    }

    private String messageId;
    private String groupId;
    private String groupName;
    private String tenantId;
    /**
     * Holds one of the UI type numbers listed above. An unset value is 0, which matches none of
     * them.
     */
    private int uiType;
    private String title;
    private String summary;
    private String content;
    private String creationDate;
    private String actionDesc;
    /**
     * Both preview and read are primitive, so an unset value is simply false.
     */
    private boolean preview;
    private String shareTo;
    private String messageSendType;
    private String senderId;
    private String skeletonScreen;
    private String submenuId;
    private boolean read;
    private ArrayList<UrlMsg> urlMsgs;
    private ArrayList<RichTextMsg> rtMsgs;

    public Message() {
    }

    /**
     * Reads in the order writeToParcel writes. A boolean comes back as byte != 0, so the 1 written
     * for read = true is read back as true.
     */
    protected Message(Parcel in) {
        messageId = in.readString();
        groupId = in.readString();
        groupName = in.readString();
        tenantId = in.readString();
        uiType = in.readInt();
        title = in.readString();
        summary = in.readString();
        content = in.readString();
        creationDate = in.readString();
        actionDesc = in.readString();
        preview = in.readByte() != 0;
        shareTo = in.readString();
        messageSendType = in.readString();
        senderId = in.readString();
        skeletonScreen = in.readString();
        submenuId = in.readString();
        read = in.readByte() != 0;
        // createTypedArrayList builds each entry with that entry's CREATOR. A list written as null
        // comes back as null rather than empty, so callers of getUrlMsgs and getRtMsgs must handle
        // null.
        urlMsgs = in.createTypedArrayList(UrlMsg.CREATOR);
        rtMsgs = in.createTypedArrayList(RichTextMsg.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(tenantId);
        dest.writeInt(uiType);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(creationDate);
        dest.writeString(actionDesc);
        dest.writeByte((byte) (preview ? 1 : 0));
        dest.writeString(shareTo);
        dest.writeString(messageSendType);
        dest.writeString(senderId);
        dest.writeString(skeletonScreen);
        dest.writeString(submenuId);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeTypedList(urlMsgs);
        dest.writeTypedList(rtMsgs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field to rebuild a Message, for example from an Intent extra.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public String getMessageId() { return messageId; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getTenantId() { return tenantId; }
    public int getUIType() { return uiType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSummary() { return summary; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreationDate() { return creationDate; }
    public String getActionDesc() { return actionDesc; }
    public boolean isPreview() { return preview; }
    public String getShareTo() { return shareTo; }
    public String getMessageSendType() { return messageSendType; }
    public String getSenderId() { return senderId; }
    public String getSkeletonScreen() { return skeletonScreen; }
    public String getSubmenuId() { return submenuId; }
    public boolean isRead() { return read; }
    public ArrayList<UrlMsg> getUrlMsgs() { return urlMsgs; }
    public ArrayList<RichTextMsg> getRtMsgs() { return rtMsgs; }

    /** One entry of a URL card (UI type 4); "NO_COVER_URL" as cover means none. */
    public static class UrlMsg implements Parcelable {
        private String urlMsgId;
        private String title;
        private String summary;
        private String coverUrl;
        private String redirectUrl;
        /**
         * Boxed on purpose, so that not given (null) is distinct from false. writeValue and
         * readValue keep that null across the Parcel.
         */
        private Boolean hideNavigation;

        public UrlMsg() {
        }

        /**
         * Same order as writeToParcel. readValue returns the boxed Boolean, or null when null was
         * written.
         */
        protected UrlMsg(Parcel in) {
            urlMsgId = in.readString();
            title = in.readString();
            summary = in.readString();
            coverUrl = in.readString();
            redirectUrl = in.readString();
            hideNavigation = (Boolean) in.readValue(Boolean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(urlMsgId);
            dest.writeString(title);
            dest.writeString(summary);
            dest.writeString(coverUrl);
            dest.writeString(redirectUrl);
            dest.writeValue(hideNavigation);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Also used by Message to rebuild its urlMsgs list.
         */
        public static final Creator<UrlMsg> CREATOR = new Creator<UrlMsg>() {
            @Override
            public UrlMsg createFromParcel(Parcel in) {
                return new UrlMsg(in);
            }

            @Override
            public UrlMsg[] newArray(int size) {
                return new UrlMsg[size];
            }
        };

        public String getUrlMsgId() { return urlMsgId; }
        public String getTitle() { return title; }
        public String getSummary() { return summary; }
        public String getCoverUrl() { return coverUrl; }
        /** The callers spell it with a double "l"; the server's field is redirectUrl. */
        public String getRedirectUrll() { return redirectUrl; }
        public Boolean getHideNavigation() { return hideNavigation; }
    }

    /** One entry of a rich-text card (UI type 3); "NO_COVER_URL" as cover means none. */
    public static class RichTextMsg implements Parcelable {
        private String rtMsgId;
        private String title;
        private String summary;
        private String coverUrl;
        private String rtMsgUrl;
        /**
         * hasFile is primitive and becomes false when unset, while hideNavigation stays boxed so
         * that it can be null.
         */
        private boolean hasFile;
        private Boolean hideNavigation;

        public RichTextMsg() {
        }

        /**
         * Same order as writeToParcel: five strings, then the hasFile byte, then the nullable
         * hideNavigation value.
         */
        protected RichTextMsg(Parcel in) {
            rtMsgId = in.readString();
            title = in.readString();
            summary = in.readString();
            coverUrl = in.readString();
            rtMsgUrl = in.readString();
            hasFile = in.readByte() != 0;
            hideNavigation = (Boolean) in.readValue(Boolean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(rtMsgId);
            dest.writeString(title);
            dest.writeString(summary);
            dest.writeString(coverUrl);
            dest.writeString(rtMsgUrl);
            dest.writeByte((byte) (hasFile ? 1 : 0));
            dest.writeValue(hideNavigation);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Also used by Message to rebuild its rtMsgs list.
         */
        public static final Creator<RichTextMsg> CREATOR = new Creator<RichTextMsg>() {
            @Override
            public RichTextMsg createFromParcel(Parcel in) {
                return new RichTextMsg(in);
            }

            @Override
            public RichTextMsg[] newArray(int size) {
                return new RichTextMsg[size];
            }
        };
        public String getTitle() { return title; }
        public String getSummary() { return summary; }
        public String getCoverUrl() { return coverUrl; }
        public String getRtMsgUrl() { return rtMsgUrl; }
        public boolean isHasFile() { return hasFile; }
        public Boolean getHideNavigation() { return hideNavigation; }
    }
}
