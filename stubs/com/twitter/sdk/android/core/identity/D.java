/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package com.twitter.sdk.android.core.identity;

import L.w.A.x.x.J;
import L.w.A.x.x.u;

/**
 * The client that runs a sign-in; the stand-in needs the SDK started first.
 */
public class D {

    public D() {
        if (!u.isStarted()) {
            throw new J("Must start the SDK first");
        }
    }
}
