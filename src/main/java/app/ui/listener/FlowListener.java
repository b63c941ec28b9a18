/*
 * One callback that receives a game config, launch options and channel config together.
 */
package app.ui.listener;

import app.sdk.core.platform.ui.model.ChannelConfig;
import app.sdk.core.platform.ui.model.GameConfig;
import app.sdk.core.platform.ui.model.LaunchOptions;

public interface FlowListener {

    void onFlow(GameConfig game, LaunchOptions options, ChannelConfig channel);
}
