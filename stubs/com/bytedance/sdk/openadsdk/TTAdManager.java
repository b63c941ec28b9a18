/*
 * Stand-in for the ad SDK, an ad service that cannot be had here: not the vendor's code. Loads
 * answer on the main looper, ads are plain views and dialogs, and no network is used.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    /**
     * The stand-in needs no permission.
     */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
