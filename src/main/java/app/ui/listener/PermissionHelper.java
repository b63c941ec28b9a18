/*
 * Groups a permission request that reports through a MessageSink, the entry point for request
 * results, and a per-Context permission query.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.Context;

public interface PermissionHelper {
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results);

    void requestPermissions(Activity activity, String[] permissions, MessageSink callback);

    boolean hasPermission(Context context, String permission);
}
