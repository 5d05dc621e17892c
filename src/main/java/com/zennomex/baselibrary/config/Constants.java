package com.zennomex.baselibrary.config;

public class Constants {

    /**
     * The app's server. Here it is the backend stand-in (stubs/backend) on this machine.
     */
    public static String BASE_URL = "http://localhost:8360/";

    /**
     * Whether the IM is used: with it, the app connects the IM after login.
     */
    public static boolean IM_ENABLE = true;
}
