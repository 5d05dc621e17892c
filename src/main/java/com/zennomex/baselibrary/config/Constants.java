package com.zennomex.baselibrary.config;

public class Constants {

    /**
     * The app's server. Here it is the backend stand-in (stubs/backend) on this machine.
     */
    public static String BASE_URL = "http://localhost:8360/";

    /**
     * The OCR cloud of the business-card plug-in and its client key; null: the backend
     * stand-in's ocr/ paths under BASE_URL.
     */
    public static String OCR_BASE_URL = null;
    public static String OCR_API_KEY = "hippius-ocr-key";
    public static String OCR_SECRET_KEY = "hippius-ocr-secret";

    /**
     * Whether the IM is used: with it, the app connects the IM after login.
     */
    public static boolean IM_ENABLE = true;
}
