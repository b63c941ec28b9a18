/*
 * Loads one banner express ad for a code id through TTAdNative, renders it and attaches the
 * rendered view in a 50dp black strip inside the activity's content view, then removes it on
 * dismiss, render failure or a dislike choice. State moves from NONE or FAILED to LOADING and
 * READY, then SHOWING, SHOWN and FINISHED. BannerAdManager keeps two records of the banner:
 * registerAd and unregisterAd mark its code id as showing, and addAd and removeAd list it once it
 * has rendered. show does nothing until load has reached READY, and release clears both records
 * and the view.
 */
package app.ads.mediation;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class BannerAd extends BaseAd {
  private TTNativeExpressAd expressAd;
  /**
   * Gravity of the strip within the content view. It is read only when the strip is first built in
   * onRenderSuccess, so calling setGravity after that does not move a strip already attached.
   */
  private int gravity = Gravity.CENTER | Gravity.BOTTOM;
  private BannerAdManager manager;
  /**
   * The strip that holds the rendered view, or null when nothing is attached; removeContainer
   * resets it to null so the next render builds a new strip.
   */
  private ViewGroup container;
  
  BannerAd(BannerAdManager manager, Activity activity, String codeId) {
    super(activity, codeId);
    this.manager = manager;
  }
  
  public void setGravity(int gravity) {
    this.gravity = gravity;
  }
  
  @Override
  public void load(TTAdNative ttAdNative) {
    // Only a fresh or failed ad may load; calls while loading, ready, showing or finished return
    // with no change.
    if (getState() != AdState.NONE && getState() != AdState.FAILED) {
      return;
    }
    // If another banner with this code id is registered as showing, this one fails at once instead
    // of loading, which keeps one showing banner per code id.
    if (manager.hasAd(getCodeId())) {
      setState(AdState.FAILED);
      return;
    }
    setState(AdState.LOADING);
    AdSlot adSlot = new AdSlot.Builder()
      .setCodeId(getCodeId())
      .setSupportDeepLink(true)
      .setAdCount(1)
      .setExpressViewAcceptedSize(0, 50)//期望模板广告view的size
      .setImageAcceptedSize(640, 320)
      .build();
    
    ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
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
        // 30 * 1000 = 30000 milliseconds, passed to the SDK's slide interval setting.
        expressAd.setSlideIntervalTime(30 * 1000);
        expressAd.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
          @Override
          public void onSelected(int position, String reason) {
            // Choosing a dislike reason tears the banner down completely through release.
            release();
          }
        
          @Override
          public void onCancel() {
          
          }
        
          @Override
          public void onRefuse() {
          
          }
        });
        // READY is set only after expressAd is assigned, so show's READY check means expressAd is
        // set on this path.
        setState(AdState.READY);
      }
    });
  }
  
  private void removeContainer() {
    if (container != null) {
      container.removeAllViews();
      // The strip was added to the activity's content view in onRenderSuccess, so it is removed
      // from that same parent.
      ViewGroup contentView = getActivity().findViewById(Window.ID_ANDROID_CONTENT);
      contentView.removeView(container);
      container = null;
    }
  }
  
  public void show() {
    if (getState() != AdState.READY) {
      return;
    }
    // The banner registers before rendering, so a later load of another banner with the same code
    // id fails its hasAd check.
    manager.registerAd(this);
    setState(AdState.SHOWING);
    expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
      @Override
      public void onAdDismiss() {
        setState(AdState.FINISHED);
        removeContainer();
        manager.unregisterAd(BannerAd.this);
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
        manager.unregisterAd(BannerAd.this);
        release();
      }
      
      @Override
      public void onRenderSuccess(View view, float width, float height) {
        // Runs on every successful render; addAd keeps one entry per banner.
        manager.addAd(BannerAd.this);
        // The first render builds the strip: full width and 50dp high, placed by gravity. At a
        // density of 3.0 that is 50 * 3.0 = 150 px after the int cast. Later renders reuse the
        // strip and only swap its child view.
        if (container == null) {
          container = new FrameLayout(getActivity());
          container.setBackgroundColor(Color.BLACK);
          ViewGroup contentView = getActivity().findViewById(Window.ID_ANDROID_CONTENT);
          FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getActivity().getResources().getDisplayMetrics())));
          layoutParams.gravity = gravity;
          contentView.addView(container, layoutParams);
        } else {
          container.removeAllViews();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        container.addView(view, layoutParams);
      }
    });
    // The outcome of rendering arrives in onRenderSuccess or onRenderFail above.
    expressAd.render();
  }
  
  /**
   * The null check means destroy runs at most once. release then removes the strip, sets FINISHED
   * and drops both manager records, so it can be called again after the dismiss handler's own
   * cleanup. Because FINISHED fails load's state check, this instance cannot load again.
   */
  public void release() {
    if (expressAd != null) {
      expressAd.destroy();
      expressAd = null;
    }
    removeContainer();
    setState(AdState.FINISHED);
    manager.removeAd(this);
    manager.unregisterAd(this);
  }
}
