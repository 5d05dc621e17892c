package com.zennomex.baselibrary.config;

public class Constants {

    /**
     * The app's server. Here it is the backend stand-in (stubs/backend) on this machine.
     */
    public static String BASE_URL = "http://localhost:8360/";
}
