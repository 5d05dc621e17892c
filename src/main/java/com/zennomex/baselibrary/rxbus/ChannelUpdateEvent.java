package com.zennomex.baselibrary.rxbus;

/**
 * Posted when the user's channel subscriptions change; the channel list and the messages tab reload.
 */
public class ChannelUpdateEvent {
}
