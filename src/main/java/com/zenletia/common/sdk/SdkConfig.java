/*
 * Gson fills the private fields by their names, and because the class has an implicit no-arg
 * constructor, the initializer defaults (empty maps, channel "Umeng", both full-screen ad types
 * enabled, no banner) stay for keys the JSON leaves out. bannerTypeStr exists only as JSON input:
 * init turns it into the int bannerType that ActivityAdManager switches on. The three group maps
 * are handed to the mediation managers, and the interval map is looked up per interstitial ad id,
 * with "" as the fallback key. Getters return the live maps, so changes made through them or
 * through the put methods affect every holder of this config.
 */
package com.zenletia.common.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK settings, read from the zenletia/sdk.json asset by ZenletiaSdk.loadConfigFromAssets. Setters
 * return this so calls can be chained.
 */
public class SdkConfig {

    /**
     * Values of bannerType; ActivityAdManager creates a banner manager only for TOP and BOTTOM,
     * and sets its gravity to match.
     */
    public static final int BANNER_TYPE_NONE = 0;
    public static final int BANNER_TYPE_TOP = 1;
    public static final int BANNER_TYPE_BOTTOM = 2;

    // 穿山甲appid
    private String ttsdkAppId;
    // 穿山甲调试模式
    private boolean ttadsDebugMode;
    // Bugly AppId
    private String buglyAppId;
    // 横幅广告
    private Map<String, String> bannerAdGroupMap = new HashMap<>();
    // 插屏广告
    private Map<String, String> interstitialAdGroupMap = new HashMap<>();
    // 激励视频广告
    private Map<String, String> rewardVideoAdGroupMap = new HashMap<>();
    // TitDom隐私政策1, TitDom隐私政策2
    private boolean zenletiaPolicy1;
    private boolean zenletiaPolicy2;
    // 是否显示TitDom隐私政策
    private boolean zenletiaShowPolicy;
    // 进入游戏时自动静默登录
    private boolean silentLogin;
    // 友盟appid和渠道标识
    private String umengAppKey;
    /**
     * Passed as the channel to UMConfigure.init; stays "Umeng" unless the JSON or the setter
     * replaces it.
     */
    private String umengChannelId = "Umeng";

    /**
     * Has no setter and is only filled from JSON; init reads it, and a recognized value there
     * overrides anything set through setBannerType before init ran.
     */
    private String bannerTypeStr;
    /* none bottom top */
    private int bannerType = BANNER_TYPE_NONE;

    // 是否启用插屏广告
    private boolean interstitialAdEnable = true;
    // 是否启用激励视频广告
    private boolean rewardVideoAdEnable = true;
    // 插屏广告广告间隔（秒）
    private Map<String, Integer> interstitialAdAdPartTimeMap = new HashMap<>();

    public String getBuglyAppId() {
        return buglyAppId;
    }

    public SdkConfig setBuglyAppId(String buglyAppId) {
        this.buglyAppId = buglyAppId;
        return this;
    }

    public boolean isSilentLogin() {
        return silentLogin;
    }

    public SdkConfig setSilentLogin(boolean silentLogin) {
        this.silentLogin = silentLogin;
        return this;
    }

    public boolean isZenletiaShowPolicy() {
        return zenletiaShowPolicy;
    }

    public SdkConfig setZenletiaShowPolicy(boolean zenletiaShowPolicy) {
        this.zenletiaShowPolicy = zenletiaShowPolicy;
        return this;
    }

    public boolean isInterstitialAdEnable() {
        return interstitialAdEnable;
    }

    public SdkConfig setInterstitialAdEnable(boolean interstitialAdEnable) {
        this.interstitialAdEnable = interstitialAdEnable;
        return this;
    }

    public boolean isRewardVideoAdEnable() {
        return rewardVideoAdEnable;
    }

    public SdkConfig setRewardVideoAdEnable(boolean rewardVideoAdEnable) {
        this.rewardVideoAdEnable = rewardVideoAdEnable;
        return this;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }

    public SdkConfig setUmengAppKey(String umengAppKey) {
        this.umengAppKey = umengAppKey;
        return this;
    }

    public String getUmengChannelId() {
        return umengChannelId;
    }

    public SdkConfig setUmengChannelId(String umengChannelId) {
        this.umengChannelId = umengChannelId;
        return this;
    }

    /**
     * @return 穿山甲的appid
     */
    public String getTtsdkAppId() {
        return ttsdkAppId;
    }

    /**
     * 设置穿山甲的appid
     * @param ttsdkAppId 穿山甲的appid
     */
    public SdkConfig setTtsdkAppId(String ttsdkAppId) {
        this.ttsdkAppId = ttsdkAppId;
        return this;
    }

    /**
     * @return true: 启用穿山甲debug模式
     */
    public boolean isTtadsDebugMode() {
        return ttadsDebugMode;
    }

    /**
     * @param debugMode true: 启用穿山甲debug模式
     */
    public SdkConfig setTtadsDebugMode(boolean debugMode) {
        this.ttadsDebugMode = debugMode;
        return this;
    }

    public boolean isZenletiaPolicy1() {
        return zenletiaPolicy1;
    }

    public SdkConfig setZenletiaPolicy1(boolean zenletiaPolicy1) {
        this.zenletiaPolicy1 = zenletiaPolicy1;
        return this;
    }

    public boolean isZenletiaPolicy2() {
        return zenletiaPolicy2;
    }

    public SdkConfig setZenletiaPolicy2(boolean zenletiaPolicy2) {
        this.zenletiaPolicy2 = zenletiaPolicy2;
        return this;
    }

    /**
     * Returns the live map that loadAds passes to the banner manager, not a copy.
     */
    public Map<String, String> getBannerAdGroupMap() {
        return bannerAdGroupMap;
    }

    /**
     * A repeated location replaces its earlier group id; the change reaches only managers whose
     * loadAds runs afterwards.
     */
    public SdkConfig putBannerAdId(String location, String groupId) {
        bannerAdGroupMap.put(location, groupId);
        return this;
    }

    public Map<String, String> getInterstitialAdGroupMap() {
        return interstitialAdGroupMap;
    }

    public SdkConfig putInterstitialAdId(String location, String groupId) {
        interstitialAdGroupMap.put(location, groupId);
        return this;
    }

    public Map<String, String> getRewardVideoAdGroupMap() {
        return rewardVideoAdGroupMap;
    }

    /**
     * Read both when loadAds decides whether to build a banner manager and again when each banner
     * is positioned.
     */
    public int getBannerType() {
        return bannerType;
    }

    /**
     * Values other than the constants build no banner manager in loadAds.
     */
    public SdkConfig setBannerType(int bannerType) {
        this.bannerType = bannerType;
        return this;
    }

    public SdkConfig putRewardVideoAdId(String location, String groupId) {
        rewardVideoAdGroupMap.put(location, groupId);
        return this;
    }

    /**
     * A null location is stored under "", the fallback key showInterstitialAd reads for ids with
     * no entry of their own. Example: addInterstitialAdAdPartTime(null, 30) followed by a show for
     * "menu", which has no entry, throttles "menu" at 30 seconds.
     */
    public SdkConfig addInterstitialAdAdPartTime(String location, int seconds) {
        if (location == null)
            location = "";
        interstitialAdAdPartTimeMap.put(location, seconds);
        return this;
    }

    /**
     * Returns null when there is no entry, which showInterstitialAd treats as a cue to try the ""
     * default.
     */
    public Integer getInterstitialAdAdPartTime(String location) {
        return interstitialAdAdPartTimeMap.get(location);
    }

    /**
     * ZenletiaSdk.init calls this before storing the config. Matching is case-sensitive, and ctx is
     * not used.
     */
    public void init(Context ctx) {
        // A null bannerTypeStr keeps whatever bannerType already holds, whether the default or a
        // value from JSON or setBannerType.
        if (bannerTypeStr != null) {
            // unknown values leave bannerType unchanged
            switch (bannerTypeStr) {
                case "none":
                    bannerType = BANNER_TYPE_NONE;
                    break;
                case "top":
                    bannerType = BANNER_TYPE_TOP;
                    break;
                case "bottom":
                    bannerType = BANNER_TYPE_BOTTOM;
                    break;
            }
        }
    }
}
