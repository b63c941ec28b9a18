/*
 * Declares the callbacks an implementer receives when a RemoteSession is ready, fails with an
 * ApiException and code, closes with a URL, or updates, plus a launch request carrying game,
 * channel and options.
 */
package app.ui.callback;

import app.sdk.core.platform.ui.model.ChannelConfig;
import app.sdk.core.platform.ui.model.GameConfig;
import app.sdk.core.platform.ui.model.LaunchOptions;
import app.sdk.core.remote.api.error.ApiException;
import app.sdk.core.remote.api.session.RemoteSession;

public interface ActivityCallback {
    void onSessionReady(RemoteSession session);

    void onSessionError(RemoteSession session, ApiException e, String code);

    void onSessionClosed(RemoteSession session, String url);

    void onLaunch(GameConfig game, ChannelConfig channel, LaunchOptions options);

    void onSessionUpdated(RemoteSession session, String code);
}
