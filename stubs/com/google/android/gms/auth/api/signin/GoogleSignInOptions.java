/*
 * Stand-in for the Google sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the signed-in account in memory; no network is used.
 */
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for.
 */
public final class GoogleSignInOptions {

    /**
     * The default sign-in: the user's id and basic profile.
     */
    public static final GoogleSignInOptions s = new GoogleSignInOptions(null, false);

    final String idTokenClientId;
    final boolean email;

    private GoogleSignInOptions(String idTokenClientId, boolean email) {
        this.idTokenClientId = idTokenClientId;
        this.email = email;
    }

    public static final class C_2 {
        private String idTokenClientId;
        private boolean email;

        public C_2(GoogleSignInOptions options) {
            idTokenClientId = options.idTokenClientId;
            email = options.email;
        }

        /**
         * Asks for an id token for the server's client id.
         */
        public C_2 B(String clientId) {
            idTokenClientId = clientId;
            return this;
        }

        /**
         * Asks for the user's email.
         */
        public C_2 N() {
            email = true;
            return this;
        }

        public GoogleSignInOptions B() {
            return new GoogleSignInOptions(idTokenClientId, email);
        }
    }
}
