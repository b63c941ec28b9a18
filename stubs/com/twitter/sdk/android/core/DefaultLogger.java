/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package com.twitter.sdk.android.core;

/**
 * Log settings: the lowest android.util.Log priority logged.
 */
public final class DefaultLogger {

    final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }
}
