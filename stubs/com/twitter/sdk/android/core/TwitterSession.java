/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package com.twitter.sdk.android.core;

/**
 * A signed-in user's session.
 */
public final class TwitterSession {

    private final String userName;
    private final TwitterAuthToken authToken;
    private final long userId;

    public TwitterSession(String userName, TwitterAuthToken authToken, long userId) {
        this.userName = userName;
        this.authToken = authToken;
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }
}
