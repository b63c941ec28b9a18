package app.ui.callback;

import app.sdk.core.platform.ui.model.ChannelConfig;
import app.sdk.core.platform.ui.model.GameConfig;
import app.sdk.core.platform.ui.model.LaunchOptions;
import app.sdk.core.remote.api.error.ApiException;
import app.sdk.core.remote.api.session.RemoteSession;

/**
 * Receives remote session events and launch requests. Every session callback takes the affected
 * RemoteSession as its first argument.
 */
public interface ActivityCallback {
    void onSessionReady(RemoteSession d);

    void onSessionError(RemoteSession d, ApiException e, String code);

    void onSessionClosed(RemoteSession d, String url);

    void onLaunch(GameConfig filter, ChannelConfig receiver, LaunchOptions signIn);

    void onSessionUpdated(RemoteSession d, String code);
}
