/*
 * Loads one reward video for a code id with fixed reward and size settings, plays it full screen
 * on show and records whether the SDK verified the reward. load moves NONE or FAILED to LOADING
 * and then to READY when the SDK returns the ad. show acts only from READY and moves through
 * SHOWING and SHOWN. Closing or a video error ends in release, which drops the ad reference and
 * sets FINISHED. The close listener runs after release, so when it runs isRewarded reflects any
 * verify callback already received.
 */
package app.ads.mediation;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoAd extends BaseAd {
  private TTRewardVideoAd rewardAd;
  private Runnable closeListener;
  /**
   * Stays false until a verify callback arrives and is never reset, so it keeps its value after
   * release.
   */
  private boolean rewarded = false;
  
  RewardVideoAd(Activity activity, String codeId) {
    super(activity, codeId);
  }
  
  public void show() {
    if (getState() != AdState.READY) {
      return;
    }
    setState(AdState.SHOWING);
    rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
      @Override
      public void onAdShow() {
        RewardVideoAd.this.setState(AdState.SHOWN);
      }
      
      @Override
      public void onAdVideoBarClick() {
        
      }
      
      @Override
      public void onAdClose() {
        // release runs first, so the close listener sees state FINISHED.
        release();
        if (closeListener != null) {
          closeListener.run();
        }
      }
      
      @Override
      public void onVideoComplete() {
      
      }
      
      @Override
      public void onVideoError() {
        release();
        release();
      }
      
      @Override
      public void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMsg) {
        // Follows the verify flag of the latest callback.
        rewarded = verified;
      }
      
      @Override
      public void onSkippedVideo() {
      
      }
    });
    rewardAd.showRewardVideoAd(getActivity());
  }
  
  @Override
  public void load(TTAdNative ttAdNative) {
    // Only a fresh or failed ad may load; every other state returns without change.
    if (getState() != AdState.NONE && getState() != AdState.FAILED) {
      return;
    }
    setState(AdState.LOADING);
    AdSlot adSlot = new AdSlot.Builder()
      .setCodeId(getCodeId())
      .setSupportDeepLink(true)
      .setAdCount(1)
      .setExpressViewAcceptedSize(500, 500)
      .setImageAcceptedSize(1080, 1920)
      .setRewardName("金币")
      .setRewardAmount(3)
      .setUserID("")
      .setOrientation(2)
      .setMediaExtra("media_extra")
      .build();
    ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
      @Override
      public void onError(int code, String message) {
        RewardVideoAd.this.setState(AdState.FAILED);
      }
      
      @Override
      public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // State and ad reference are both set within this callback, so show called after it finds
        // rewardAd set.
        RewardVideoAd.this.setState(AdState.READY);
        rewardAd = ttRewardVideoAd;
      }
      
      @Override
      public void onRewardVideoCached() {
      
      }
    });
  }
  
  public void setCloseListener(Runnable closeListener) {
    this.closeListener = closeListener;
  }
  
  public boolean isRewarded() {
    return this.rewarded;
  }
  
  /**
   * Clears the reference and sets FINISHED; load's state check then blocks reloading this
   * instance.
   */
  public void release() {
    if (rewardAd != null) {
      rewardAd = null;
    }
    setState(AdState.FINISHED);
  }
}
