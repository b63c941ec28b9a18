/*
 * One boolean check of a permission string against a Context.
 */
package app.ui.listener;

import android.content.Context;

public interface PermissionChecker {
    boolean check(Context context, String permission);
}
