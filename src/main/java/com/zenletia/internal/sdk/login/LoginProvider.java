/*
 * Base for login providers; providerId is the key in LoginManager.providers and is matched against
 * a user's plat.
 */
package com.zenletia.internal.sdk.login;

import android.content.Context;

abstract class LoginProvider {
    final int providerId;

    LoginProvider(int providerId) {
        this.providerId = providerId;
    }

    abstract void signOut();

    abstract void initialize(Context context);

    abstract boolean isSignedIn();
}
