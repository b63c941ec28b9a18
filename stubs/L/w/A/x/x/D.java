/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package L.w.A.x.x;

/**
 * Log settings: the lowest android.util.Log priority logged.
 */
public final class D {

    final int level;

    public D(int level) {
        this.level = level;
    }
}
