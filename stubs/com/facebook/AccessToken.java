/*
 * Stand-in for the Facebook sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the current access token in memory; no network is used.
 */
package com.facebook;

/**
 * An access token; the current one stands for the signed-in user.
 */
public final class AccessToken {

    private static AccessToken current;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    /**
     * The current token, or null when nobody is signed in.
     */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Signs a user in (the part of the real sign-in flow that the stand-in keeps).
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
