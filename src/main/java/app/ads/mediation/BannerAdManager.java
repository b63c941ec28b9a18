/*
 * Creates BannerAd instances for its activity and keeps two records of them. A copy-on-write list
 * holds banners that have rendered, with no duplicates, and a map ties each code id to the banner
 * currently showing for it. BannerAd checks hasAd before loading, registers in show and clears
 * both records in release.
 */
package app.ads.mediation;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BannerAdManager extends AdManagerBase<BannerAd> {
  private List<BannerAd> ads = new CopyOnWriteArrayList<>();
  private Map<String, BannerAd> adsBySlot = new HashMap<>();
  
  public BannerAdManager(Activity activity, TTAdNative ttAdNative) {
    super(activity, ttAdNative);
  }
  
  @Override
  protected BannerAd createAd(String codeId) {
    return new BannerAd(this, getActivity(), codeId);
  }
  
  void addAd(BannerAd ad) {
    if (!ads.contains(ad)) {
      ads.add(ad);
    }
  }
  
  void removeAd(BannerAd ad) {
    ads.remove(ad);
  }
  
  void registerAd(BannerAd ad) {
    // The first banner to register keeps the code id; later registrations for it are ignored.
    if (hasAd(ad.getCodeId())) {
      return;
    }
    adsBySlot.put(ad.getCodeId(), ad);
  }
  
  void unregisterAd(BannerAd ad) {
    BannerAd registered = adsBySlot.get(ad.getCodeId());
    // The entry is removed only if this ad owns it, so a different banner with the same code id
    // cannot clear the showing banner's slot.
    if (registered == ad) {
      adsBySlot.remove(ad.getCodeId());
    }
  }
  
  boolean hasAd(String codeId) {
    return adsBySlot.get(codeId) != null;
  }
}
