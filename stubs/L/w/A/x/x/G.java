/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package L.w.A.x.x;

import android.content.Context;

/**
 * The settings the SDK starts with.
 */
public final class G {

    final Z authConfig;

    private G(Z authConfig) {
        this.authConfig = authConfig;
    }

    public static final class r {
        private Z authConfig;

        public r(Context context) {
        }

        public r B(D logger) {
            return this;
        }

        public r B(Z authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public r B(boolean debug) {
            return this;
        }

        public G B() {
            return new G(authConfig);
        }
    }
}
