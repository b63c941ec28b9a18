/*
 * Declares two launch entry points that take a Context and the game, channel and option models;
 * the second also carries a code and a message.
 */
package app.ui.listener;

import android.content.Context;

import app.sdk.core.platform.ui.model.ChannelConfig;
import app.sdk.core.platform.ui.model.GameConfig;
import app.sdk.core.platform.ui.model.LaunchOptions;

public interface ActivityLauncher {
    void launch(Context context, GameConfig game, ChannelConfig channel, LaunchOptions option);
    void launch(Context context, GameConfig game, ChannelConfig channel, LaunchOptions option, String code, String msg);
}
