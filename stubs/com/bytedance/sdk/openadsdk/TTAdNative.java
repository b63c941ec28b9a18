/*
 * Stand-in for the ad SDK, an ad service that cannot be had here: not the vendor's code. Loads
 * answer on the main looper, ads are plain views and dialogs, and no network is used.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public final class TTAdNative {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, true);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, false);
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener, final boolean banner) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(40004, "code id is empty");
                } else {
                    listener.onNativeExpressAdLoad(
                            Collections.singletonList(new TTNativeExpressAd(context, slot.codeId, banner)));
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(40004, "code id is empty");
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                    // This stub reports the video as cached in the same task as the load, with no
                    // download. The real ad SDK fetches the video from its servers, so the cached
                    // callback comes later there.
                    listener.onRewardVideoCached();
                }
            }
        });
    }
}
