/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package L.w.A.x.x;

/**
 * A signed-in user's session.
 */
public final class E_2 {

    private final String userName;
    private final y_2 authToken;
    private final long userId;

    public E_2(String userName, y_2 authToken, long userId) {
        this.userName = userName;
        this.authToken = authToken;
        this.userId = userId;
    }

    public String x() {
        return userName;
    }

    public Object B() {
        return authToken;
    }

    public long l() {
        return userId;
    }
}
