/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package com.twitter.sdk.android.core;

/**
 * Told how an SDK call ended.
 */
public abstract class Callback<T> {

    public abstract void failure(TwitterException exception);

    public abstract void success(Result<T> result);
}
