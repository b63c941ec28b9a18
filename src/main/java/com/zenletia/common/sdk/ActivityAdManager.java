/*
 * Per-activity ad front end: ZenletiaSdk.getAdManager builds one instance per tracked activity,
 * and loadAds then creates a mediation manager for each ad type the SdkConfig enables, handing it
 * that type's group map and preloading it. The three show methods post their work to the UI
 * thread, return silently when their type's manager was never created, and pick the ad group from
 * the manifest test group when one is set, else from the caller's id. Rewarded ads report their
 * reward state through a ResultCallback when closed, while interstitials record close times per id
 * so that a configured interval can suppress repeat shows.
 */
package com.zenletia.common.sdk;

import app.ads.mediation.BannerAd;
import app.ads.mediation.BannerAdManager;
import app.ads.mediation.InterstitialAd;
import app.ads.mediation.InterstitialAdManager;
import app.ads.mediation.RewardVideoAd;
import app.ads.mediation.RewardVideoAdManager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the banner, interstitial and rewarded ads for one activity. It reads the config stored by
 * ZenletiaSdk.init.
 */
public class ActivityAdManager {

    /**
     * Same object the singleton holds, not a copy, so later setter calls on it are seen by the
     * show methods; getAdManager only builds managers after init has stored it.
     */
    protected SdkConfig config;
    // 横幅广告
    private BannerAdManager bannerAdManager;
    // 全屏插屏广告
    private InterstitialAdManager interstitialAdManager;
    // 激励广告
    private RewardVideoAdManager rewardVideoAdManager;
    /**
     * Used as the ad managers' context and to post every show request onto the UI thread.
     */
    Activity activity;
    /**
     * When non-empty, replaces every caller's ad id as the group key for all three ad types.
     */
    private String testGroup;
    /**
     * Close time in epoch milliseconds keyed by the caller's ad id, not by the test group, so
     * intervals stay per id even while testGroup redirects the group.
     */
    private Map<String, Long> lastShownTimes = new HashMap<>();

    /**
     * Only stores fields; no ads are created until loadAds, which getAdManager calls to match the
     * activity's state.
     */
    ActivityAdManager(Activity activity) {
        this.activity = activity;
        this.config = ZenletiaSdk.getInstance().getConfig();
    }

    /**
     * Runs for each new manager and again on the activity's onCreate event. Managers are built
     * only for enabled ad types, so the show methods for other types do nothing.
     */
    void loadAds() {
        // Read again on each call, so a key removed from the manifest (null) clears testGroup.
        this.testGroup = ZenletiaSdk.getMetaData(activity, "com.zenletia.sdk.ads.test_group");
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
        // One native ad handle is shared by all managers built in this call.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Each call builds fresh managers, replacing those from an earlier call, and preload
        // starts fetching before any show request arrives.
        if (config.isRewardVideoAdEnable()) {
            rewardVideoAdManager = new RewardVideoAdManager(activity, adNative);
            rewardVideoAdManager.setAdGroupMap(config.getRewardVideoAdGroupMap());
            rewardVideoAdManager.preload();
        }
        if (config.isInterstitialAdEnable()) {
            interstitialAdManager = new InterstitialAdManager(activity, adNative);
            interstitialAdManager.setAdGroupMap(config.getInterstitialAdGroupMap());
            interstitialAdManager.preload();
        }
        // BANNER_TYPE_NONE or any unknown value builds no banner manager, leaving bannerAdManager
        // as it was (null on first load), so showBannerAd then does nothing.
        switch (config.getBannerType()) {
            case SdkConfig.BANNER_TYPE_TOP:
            case SdkConfig.BANNER_TYPE_BOTTOM:
                bannerAdManager = new BannerAdManager(activity, adNative);
                bannerAdManager.setAdGroupMap(config.getBannerAdGroupMap());
                bannerAdManager.preload();
                break;
        }
        // The policy prompt is shown on this activity through SdkEntry when the config asks for
        // it.
        if (config.isZenletiaShowPolicy()) {
            lib.sdk.core.common.SdkEntry.getInstance().showPolicyIfNeeded(this.activity);
        }
    }

    void onResume() {

    }

    void onStop() {

    }

    void onStart() {

    }

    void onPause() {

    }

    void onDestroy() {

    }

    /**
     * Returns at once; the lookup and show run later on the UI thread, and a null ad from getAd
     * means nothing appears and the caller is not told.
     */
    public void showBannerAd(final String adId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerAdManager == null) {
                    return;
                }
                // Example: testGroup "g1" with adId "home" uses group "g1"; a null or empty
                // testGroup uses "home".
                String groupId = TextUtils.isEmpty(testGroup) ? adId : testGroup;
                BannerAd ad = bannerAdManager.getAd(groupId);
                if (ad != null) {
                    switch (config.getBannerType()) {
                        case SdkConfig.BANNER_TYPE_TOP:
                            ad.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                            break;
                        case SdkConfig.BANNER_TYPE_BOTTOM:
                            ad.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                            break;
                    }
                    ad.show();
                }
            }
        });
    }

    /**
     * The callback fires only after a found ad closes; if the manager is missing or getAd returns
     * null, it is never called.
     */
    public void showRewardVideoAd(final String adId, final ResultCallback<Boolean> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAdManager == null) {
                    return;
                }
                String groupId = TextUtils.isEmpty(testGroup) ? adId : testGroup;
                final RewardVideoAd ad = rewardVideoAdManager.getAd(groupId);
                if (ad != null) {
                    ad.setCloseListener(new Runnable() {
                        @Override
                        public void run() {
                            // Read at close time, so the value reflects whether the reward was
                            // earned during playback.
                            boolean rewardValid = ad.isRewarded();
                            if (callback != null) {
                                callback.onResult(rewardValid);
                            }
                        }
                    });
                    ad.show();
                }
            }
        });
    }

    public void showInterstitialAd(final String adId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAdManager == null) {
                    return;
                }
                // Uses the ad id's own interval, otherwise the "" default. With intervalSeconds = 30,
                // the show is skipped if this id's last ad closed less than 30000 ms ago.
                Integer intervalSeconds = config.getInterstitialAdAdPartTime(adId);
                if (intervalSeconds == null) {
                    intervalSeconds = config.getInterstitialAdAdPartTime("");
                }
                // A missing, zero or negative interval turns the throttle off, so every call tries
                // to show.
                if (intervalSeconds != null && intervalSeconds > 0) {
                    Long lastShownTime = lastShownTimes.get(adId);
                    // An id with no recorded close has never closed an ad here, so its first show
                    // always proceeds.
                    if (lastShownTime != null
                            && System.currentTimeMillis() - lastShownTime < intervalSeconds * 1000) {
                        return;
                    }
                }
                String groupId = TextUtils.isEmpty(testGroup) ? adId : testGroup;
                InterstitialAd ad = interstitialAdManager.getAd(groupId);
                if (ad != null) {
                    // The time is stored on close, not on show, so the interval counts from when
                    // the ad was dismissed.
                    ad.setCloseListener(new Runnable() {
                        @Override
                        public void run() {
                            lastShownTimes.put(adId, System.currentTimeMillis());
                        }
                    });
                    ad.show();
                }
            }
        });
    }

}
