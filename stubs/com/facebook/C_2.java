/*
 * Stand-in for the Facebook sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the current access token in memory; no network is used.
 */
package com.facebook;

/**
 * An access token; the current one stands for the signed-in user.
 */
public final class C_2 {

    private static C_2 current;

    private final String userId;

    public C_2(String userId) {
        this.userId = userId;
    }

    /**
     * The current token, or null when nobody is signed in.
     */
    public static C_2 d() {
        return current;
    }

    /**
     * Signs a user in (the part of the real sign-in flow that the stand-in keeps).
     */
    public static void setCurrent(C_2 token) {
        current = token;
    }
}
