/*
 * Stand-in for the ad SDK, an ad service that cannot be had here: not the vendor's code. Loads
 * answer on the main looper, ads are plain views and dialogs, and no network is used.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        manager = new TTAdManager();
    }

    /**
     * Null before init.
     */
    public static TTAdManager getAdManager() {
        return manager;
    }
}
