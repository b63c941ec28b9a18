/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package L.w.A.x.x;

/**
 * Starts the SDK.
 */
public final class u {

    private static G config;

    private u() {
    }

    /**
     * Starts the SDK; a config without a key and secret throws.
     */
    public static void N(G config) {
        if (config.authConfig == null) {
            throw new J("auth config missing");
        }
        u.config = config;
    }

    public static boolean isStarted() {
        return config != null;
    }
}
