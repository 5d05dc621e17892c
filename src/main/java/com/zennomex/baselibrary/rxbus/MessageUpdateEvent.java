/*
 * Event describing a message update, whether it comes from cache or from the network, and whether
 * notifications should be cleared. The type is fixed at construction, while the clear flag can be
 * given there or changed later through its setter.
 */
package com.zennomex.baselibrary.rxbus;

/**
 * 消息更新事件
 */
public class MessageUpdateEvent {
    public static final int TYPE_CACHE = 0;
    public static final int TYPE_NET = 1;
    /**
     * Expected to be TYPE_CACHE or TYPE_NET, though the constructors accept any int.
     */
    private int type;
    private boolean needClearNotification = false;

    /**
     * The no-argument form means a cache update with the clear flag left false.
     */
    public MessageUpdateEvent() {
        this.type = TYPE_CACHE;
    }

    public MessageUpdateEvent(int type) {
        this.type = type;
    }

    public MessageUpdateEvent(int type, boolean needClearNotification) {
        this.type = type;
        this.needClearNotification = needClearNotification;
    }

    public int getType() {
        return type;
    }

    public boolean isNeedClearNotification() {
        return needClearNotification;
    }

    public void setNeedClearNotification(boolean needClearNotification) {
        this.needClearNotification = needClearNotification;
    }
}
