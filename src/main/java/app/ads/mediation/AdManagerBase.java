package app.ads.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Keeps one ad per code id loading or ready for an activity. Locations map to code ids through the
 * ad group map.
 */
public abstract class AdManagerBase<T extends BaseAd> {
  private Activity activity;
  private TTAdNative ttAdNative;
  private Map<String, String> adGroupMap = new HashMap<>();
  private Map<String, T> ads = new HashMap<>();
  private Handler handler = new Handler(Looper.getMainLooper());
  
  public AdManagerBase(Activity activity, TTAdNative ttAdNative) {
    this.activity = activity;
    this.ttAdNative = ttAdNative;
  }
  
  public Activity getActivity() {
    return activity;
  }
  
  protected abstract T createAd(String codeId);
  
  public void setAdGroupMap(Map<String, String> adGroupMap) {
    this.adGroupMap = adGroupMap;
  }
  
  /**
   * Starts loading an ad for each code id.
   */
  public void preload() {
    for (String codeId : new HashSet<>(adGroupMap.values())) {
      load(codeId);
    }
  }
  
  /**
   * Returns the READY ad for the location's code id and starts loading the next one once the
   * caller is done with this one. Returns null for an unknown location or while no ad is ready; a
   * failed ad is then loaded again.
   */
  public T getAd(String location) {
    final String codeId = adGroupMap.get(location);
    if (codeId == null) {
      return null;
    }
    T ad = ads.get(codeId);
    if (ad == null) {
      load(codeId);
      return null;
    }
    if (ad.getState() == AdState.FAILED) {
      ad.load(ttAdNative);
      return null;
    }
    if (ad.getState() != AdState.READY) {
      return null;
    }
    ads.remove(codeId);
    // Posted, so the next load starts after the caller has shown this ad
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (!ads.containsKey(codeId)) {
          load(codeId);
        }
      }
    });
    return ad;
  }
  
  private void load(String codeId) {
    T ad = createAd(codeId);
    ads.put(codeId, ad);
    ad.load(ttAdNative);
  }
}
