/*
 * Stand-in for the Twitter sign-in SDK, a sign-in service that cannot be had here, under the names
 * the login code uses. It keeps the active session in memory; no network is used.
 */
package com.twitter.sdk.android.core;

/**
 * The SDK's core: holds the session manager.
 */
public final class TwitterCore {

    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager sessions = new SessionManager();

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessions;
    }

    /**
     * Keeps the active session.
     */
    public static final class SessionManager {
        private TwitterSession active;

        /**
         * Signs out: the active session is dropped.
         */
        public void clearActiveSession() {
            active = null;
        }

        /**
         * The active session, or null.
         */
        public TwitterSession getActiveSession() {
            return active;
        }

        /**
         * Signs a session in (the part of the real sign-in flow that the stand-in keeps).
         */
        public void setActiveSession(TwitterSession session) {
            active = session;
        }
    }
}
