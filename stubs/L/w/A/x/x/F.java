/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package L.w.A.x.x;

/**
 * A successful result.
 */
public final class F<T> {

    public final T B;

    public F(T data) {
        B = data;
    }
}
