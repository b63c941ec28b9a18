/*
 * Supplies AdManagerBase with InterstitialAd instances bound to the manager's activity and the
 * requested code id.
 */
package app.ads.mediation;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;

public class InterstitialAdManager extends AdManagerBase<InterstitialAd> {
  
  public InterstitialAdManager(Activity activity, TTAdNative ttAdNative) {
    super(activity, ttAdNative);
  }
  
  @Override
  protected InterstitialAd createAd(String codeId) {
    return new InterstitialAd(getActivity(), codeId);
  }
}
