/*
 * Implements PlatformListener with empty bodies for the init and config-loaded callbacks and for
 * task start, progress, complete, error and cancel. It can be passed where a listener is required
 * but no reaction is wanted, or subclassed to override only the callbacks that matter.
 */
package app.ui.listener;

import app.sdk.core.platform.ui.entity.Task;
import app.sdk.core.platform.ui.model.ChannelConfig;
import app.sdk.core.platform.ui.model.GameConfig;
import app.sdk.core.platform.ui.model.PlatformListener;

public class NoopListener implements PlatformListener {
    @Override
    public void onInit() {
    }

    @Override
    public void onTaskStart(Task task) {

    }

    @Override
    public void onTaskProgress(Task task, int progress) {

    }

    @Override
    public void onTaskComplete(Task task) {

    }

    @Override
    public void onConfigLoaded(GameConfig game, ChannelConfig channel) {
    }

    @Override
    public void onTaskError(Task task, int code) {

    }

    @Override
    public void onTaskCancel(Task task) {

    }
}
