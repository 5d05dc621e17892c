/*
 * Builds a new IMClient on every call; nothing is cached or shared between callers.
 */
package com.zennomex.messages;

import imservice.IMClient;

public class IMFactory {

    public static IMClient getIMClient() {
        return new IMClient();
    }
}
