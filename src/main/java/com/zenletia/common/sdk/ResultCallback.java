package com.zenletia.common.sdk;

/**
 * showRewardVideoAd passes whether ad.isRewarded() held when the ad closed.
 */
public interface ResultCallback<T> {
	void onResult(T data);
}
