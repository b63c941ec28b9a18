/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package com.twitter.sdk.android.core.identity;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;

/**
 * The client that runs a sign-in; the stand-in needs the SDK started first.
 */
public class TwitterAuthClient {

    public TwitterAuthClient() {
        if (!Twitter.isStarted()) {
            throw new TwitterException("Must start the SDK first");
        }
    }
}
