/*
 * Holds the activity, code id and lifecycle state that every ad type shares. State starts at NONE,
 * and subclasses change it through setState and supply their own load.
 */
package app.ads.mediation;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;

public abstract class BaseAd {
  private Activity activity;
  private String codeId;
  private AdState state = AdState.NONE;
  
  public BaseAd(Activity activity, String codeId) {
    this.activity = activity;
    this.codeId = codeId;
  }
  
  public Activity getActivity() {
    return activity;
  }
  
  protected void setState(AdState state) {
    this.state = state;
  }
  
  public abstract void load(TTAdNative ttAdNative);
  
  public String getCodeId() {
    return codeId;
  }
  
  public AdState getState() {
    return state;
  }
}
