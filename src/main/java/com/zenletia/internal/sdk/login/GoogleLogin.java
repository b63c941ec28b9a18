/*
 * Google sign-in provider (id 2) that builds a GoogleSignInClient from a client id read from the
 * app meta-data and answers sign-in state from the last signed-in account. When the meta-data
 * value is empty or missing, initialize only logs a warning and client stays null, so signOut does
 * nothing.
 */
package com.zenletia.internal.sdk.login;

import L.Q.m.x.table.Logger;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.zenletia.common.sdk.ZenletiaSdk;

final class GoogleLogin extends LoginProvider {
    Activity activity;
    Logger logger = new Logger("GoogleLogin");

    private GoogleSignInClient client;

    GoogleLogin(int CODE) {
        super(2);

    }

    @Override
    void signOut() {
        if (client != null) {
            client.signOut();
        }
    }

    @Override
    void initialize(Context context) {
        String clientId = ZenletiaSdk.getMetaData(context, "com.zenletia.sdk.login.gwcid");

        if (TextUtils.isEmpty(clientId)) {
            logger.warn("meta-data[com.zenletia.sdk.login.gwcid] not found", null);

            return;
        }

        GoogleSignInOptions.Builder builder =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

        // requestIdToken asks sign-in to return an ID token for this client id; requestEmail adds
        // the user's email to the result.
        builder.requestIdToken(clientId);
        builder.requestEmail();

        client = GoogleSignIn.getClient(context, builder.build());
    }

    @Override
    boolean isSignedIn() {
        // Uses the activity field as the context for the account lookup.
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }
}
