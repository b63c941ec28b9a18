/*
 * Supplies AdManagerBase with RewardVideoAd instances bound to the manager's activity and the
 * requested code id.
 */
package app.ads.mediation;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;

public class RewardVideoAdManager extends AdManagerBase<RewardVideoAd> {
  public RewardVideoAdManager(Activity activity, TTAdNative ttAdNative) {
    super(activity, ttAdNative);
  }
  
  @Override
  protected RewardVideoAd createAd(String codeId) {
    return new RewardVideoAd(getActivity(), codeId);
  }
}
