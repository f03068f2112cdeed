/*
 * Extends nothing, so an implementer supplies only these two methods, each tagged with the
 * request's AdRequestInfo.
 */
package com.ab.ads.abadinterface.listener.internal;

import com.ab.ads.abadinterface.ABInterstitialAd;
import com.ab.ads.entity.AdRequestInfo;

/**
 * 平台工厂把插屏广告的拉取结果交回加载器
 */
public interface InterstitialAdCallback {

    void onAdLoaded(ABInterstitialAd ad, AdRequestInfo adRequestInfo);

    void onAdLoadFailed(int code, String message, AdRequestInfo adRequestInfo);
}
