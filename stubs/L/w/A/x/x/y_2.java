/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package L.w.A.x.x;

/**
 * A session's OAuth token.
 */
public final class y_2 {

    public final String N;

    public y_2(String token) {
        N = token;
    }
}
