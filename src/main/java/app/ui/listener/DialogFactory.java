/*
 * Declares one call that creates a dialog from a type, context, game config, drawable and port,
 * and one that builds a Dialog from DialogOptions.
 */
package app.ui.listener;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import app.sdk.core.platform.ui.entity.DialogOptions;
import app.sdk.core.platform.ui.model.GameConfig;

public interface DialogFactory {
    void create(int type, Context context, GameConfig game, String windowCallback, Drawable drawable, int port);
    Dialog build(DialogOptions options);
}
