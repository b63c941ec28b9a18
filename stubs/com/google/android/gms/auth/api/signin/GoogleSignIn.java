/*
 * Stand-in for the Google sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the signed-in account in memory; no network is used.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

/**
 * Sign-in entry: clients and the last signed-in account.
 */
public final class GoogleSignIn {

    private static String account;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The account last signed in, or null.
     */
    public static String getLastSignedInAccount(Activity activity) {
        return account;
    }

    /**
     * Signs an account in (the part of the real sign-in flow that the stand-in keeps).
     */
    public static void signIn(String accountId) {
        account = accountId;
    }
}
