/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package com.twitter.sdk.android.core;

/**
 * Starts the SDK.
 */
public final class Twitter {

    private static TwitterConfig config;

    private Twitter() {
    }

    /**
     * Starts the SDK; a config without a key and secret throws.
     */
    public static void initialize(TwitterConfig config) {
        if (config.authConfig == null) {
            throw new TwitterException("auth config missing");
        }
        Twitter.config = config;
    }

    public static boolean isStarted() {
        return config != null;
    }
}
