/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package com.twitter.sdk.android.core;

/**
 * A failed SDK call.
 */
public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
