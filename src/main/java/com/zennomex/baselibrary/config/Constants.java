package com.zennomex.baselibrary.config;

public class Constants {

    /**
     * The app's server. Here it is the backend stand-in (stubs/backend) on this machine.
     */
    public static String BASE_URL = "http://localhost:8360/";

    /**
     * Whether the chat (IM) is switched on: the message search then also finds contacts, groups and chats.
     */
    public static boolean IM_ENABLE = false;
}
