/*
 * Notified when a GameSession is attached or detached.
 */
package app.ui.listener;

import app.sdk.core.platform.ui.entity.GameSession;

public interface SessionObserver {

    void onSessionAttached(GameSession session);
    void onSessionDetached(GameSession session);
}
