/*
 * Stand-in for the Google sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the signed-in account in memory; no network is used.
 */
package com.google.android.gms.auth.api.signin;

/**
 * A sign-in client.
 */
public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /**
     * Signs the account out.
     */
    public void signOut() {
        GoogleSignIn.signIn(null);
    }
}
