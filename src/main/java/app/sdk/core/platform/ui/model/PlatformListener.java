/*
 * Callback interface that reports initialisation, the loaded game and channel config, and each
 * Task's start, progress, completion, error code or cancel.
 */
package app.sdk.core.platform.ui.model;

import app.sdk.core.platform.ui.entity.Task;

public interface PlatformListener {
    void onInit();

    void onTaskStart(Task task);

    void onTaskProgress(Task task, int progress);

    void onTaskComplete(Task task);

    void onConfigLoaded(GameConfig game, ChannelConfig channel);

    void onTaskError(Task task, int code);

    void onTaskCancel(Task task);
}
