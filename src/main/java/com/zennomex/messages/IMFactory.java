package com.zennomex.messages;

import imservice.IMClient;

/**
 * The IM service's client the messages module works with.
 */
public class IMFactory {

    public static IMClient getIMClient() {
        return new IMClient();
    }
}
