/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package L.w.A.x.x;

/**
 * The SDK's core: holds the session manager.
 */
public final class x_2 {

    private static final x_2 instance = new x_2();

    private final Sessions sessions = new Sessions();

    private x_2() {
    }

    public static x_2 o() {
        return instance;
    }

    public Sessions k() {
        return sessions;
    }

    /**
     * Keeps the active session.
     */
    public static final class Sessions {
        private E_2 active;

        /**
         * Signs out: the active session is dropped.
         */
        public void B() {
            active = null;
        }

        /**
         * The active session, or null.
         */
        public E_2 l() {
            return active;
        }

        /**
         * Signs a session in (the part of the real sign-in flow that the stand-in keeps).
         */
        public void setActive(E_2 session) {
            active = session;
        }
    }
}
