package com.zenletia.internal.sdk.base;

/**
 * Addresses of the vendor's API server.
 */
public final class SdkConstants {

    private static final String HOST = "http://api.vendor.example/";

    /**
     * The account API; the form field func picks FastReg, Login, FastLogin or PlayerInfo.
     */
    public static final String TIT_API_URL = HOST + "user/api";

    private SdkConstants() {
    }

    public static String getBaseUrl() {
        return HOST;
    }

    public static String getUploadLogUrl() {
        return HOST + "log/upload";
    }

    public static String getUploadUrgentUrl() {
        return HOST + "log/urgent";
    }
}
