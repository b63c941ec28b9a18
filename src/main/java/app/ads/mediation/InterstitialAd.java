/*
 * Loads one interstitial express ad for a code id, renders it and shows it over the activity once
 * rendering succeeds. load moves NONE or FAILED to LOADING and then READY, and show moves READY to
 * SHOWING and SHOWN. Dismissal or render failure ends in release, which destroys the SDK ad and
 * sets FINISHED. An optional close listener runs on dismissal before that cleanup.
 */
package app.ads.mediation;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class InterstitialAd extends BaseAd {
  private TTNativeExpressAd expressAd;
  /**
   * Runs on dismissal before the state becomes FINISHED; render failure does not run it.
   */
  private Runnable closeListener;
  
  InterstitialAd(Activity activity, String codeId) {
    super(activity, codeId);
    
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
      .setExpressViewAcceptedSize(0,0)
      .setImageAcceptedSize(640, 320)
      .build();

    ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int code, String message) {
        setState(AdState.FAILED);
      }
      
      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (list == null || list.size() == 0) {
          setState(AdState.FAILED);
          return;
        }
        expressAd = list.get(0);
        // READY follows the assignment of expressAd, so show's READY check means expressAd is set
        // on this path.
        setState(AdState.READY);
      }
    });
  }
  
  public void setCloseListener(Runnable closeListener) {
    this.closeListener = closeListener;
  }
  
  public void show() {
    if (getState() != AdState.READY) {
      return;
    }
    setState(AdState.SHOWING);
    expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
      @Override
      public void onAdDismiss() {
        if (closeListener != null) {
          closeListener.run();
        }
        setState(AdState.FINISHED);
        release();
      }
      
      @Override
      public void onAdClicked(View view, int type) {
      
      }
      
      @Override
      public void onAdShow(View view, int type) {
        setState(AdState.SHOWN);
      }
      
      @Override
      public void onRenderFail(View view, String msg, int code) {
        setState(AdState.FINISHED);
        release();
      }
      
      @Override
      public void onRenderSuccess(View view, float width, float height) {
        // The ad appears only after rendering succeeds; show itself only starts the render.
        expressAd.showInteractionExpressAd(getActivity());
      }
    });
    expressAd.render();
  }
  
  /**
   * Repeated calls only set FINISHED again, because the null check skips destroy. FINISHED then
   * fails load's state check, so this instance cannot load again.
   */
  public void release() {
    if (expressAd != null) {
      expressAd.destroy();
      expressAd = null;
    }
    setState(AdState.FINISHED);
  }
}
