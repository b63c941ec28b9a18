/*
 * Stand-in for the ad SDK, an ad service that cannot be had here: not the vendor's code. Loads
 * answer on the main looper, ads are plain views and dialogs, and no network is used.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The video is a purple dialog that plays for VIDEO_MILLIS on the main looper; watched to the end
 * it verifies the reward, and closing it closes the ad.
 */
public final class TTRewardVideoAd {

    public static final long VIDEO_MILLIS = 15000;

    private final AdSlot slot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * An ad plays once; a second call does nothing.
     */
    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        TextView label = new TextView(activity);
        label.setText("Rewarded video " + slot.codeId);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(106, 27, 154));
        final Runnable ending = new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            }
        };
        TTNativeExpressAd.showInDialog(activity, label, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(ending);
                listener.onAdClose();
            }
        });
        listener.onAdShow();
        handler.postDelayed(ending, VIDEO_MILLIS);
    }
}
