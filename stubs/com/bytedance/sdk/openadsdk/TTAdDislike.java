/*
 * Stand-in for the ad SDK, an ad service that cannot be had here: not the vendor's code. Loads
 * answer on the main looper, ads are plain views and dialogs, and no network is used.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdDislike {

    private TTAdDislike() {
    }

    public interface DislikeInteractionCallback {
        /**
         * The user picked a reason for not wanting the ad.
         */
        void onSelected(int position, String reason);

        void onCancel();

        void onRefuse();
    }
}
