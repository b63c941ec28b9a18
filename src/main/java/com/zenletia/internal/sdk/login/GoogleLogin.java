package com.zenletia.internal.sdk.login;

import L.Q.m.x.table.Logger;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.zenletia.common.sdk.ZenletiaSdk;

final class GoogleLogin extends LoginProvider {
    Activity activity;
    Logger logger = new Logger("GoogleLogin");

    private com.google.android.gms.auth.api.signin.r client;

    GoogleLogin(int CODE) {
        super(2);

    }

    @Override
    void signOut() {
        if (client != null) {
            client.o();
        }
    }

    @Override
    void initialize(Context context) {
        String clientId = ZenletiaSdk.getMetaData(context, "com.zenletia.sdk.login.gwcid");

        if (TextUtils.isEmpty(clientId)) {
            logger.warn("meta-data[com.zenletia.sdk.login.gwcid] not found", null);

            return;
        }

        GoogleSignInOptions.C_2 builder =
                new GoogleSignInOptions.C_2(GoogleSignInOptions.s);

        builder.B(clientId);
        builder.N();

        client = com.google.android.gms.auth.api.signin.C_2.B
                (context, builder.B());
    }

    @Override
    boolean isSignedIn() {
        return com.google.android.gms.auth.api.signin.C_2.B
                (activity) != null;
    }
}
