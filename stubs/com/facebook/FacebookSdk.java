/*
 * Stand-in for the Facebook sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the current access token in memory; no network is used.
 */
package com.facebook;

/**
 * The SDK's entry.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Whether the SDK is ready; the stand-in is ready as soon as it is loaded.
     */
    public static boolean isInitialized() {
        return true;
    }
}
