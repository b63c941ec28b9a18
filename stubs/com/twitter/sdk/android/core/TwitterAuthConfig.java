/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package com.twitter.sdk.android.core;

/**
 * The app's consumer key and secret.
 */
public final class TwitterAuthConfig {

    final String key;
    final String secret;

    public TwitterAuthConfig(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
