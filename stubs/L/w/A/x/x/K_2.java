/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package L.w.A.x.x;

/**
 * Told how an SDK call ended.
 */
public abstract class K_2<T> {

    public abstract void B(J error);

    public abstract void B(F<T> result);
}
