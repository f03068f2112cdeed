/*
 * A pair of methods with no parent interface, each carrying the request's AdRequestInfo.
 */
package com.ab.ads.abadinterface.listener.internal;

import com.ab.ads.abadinterface.ABSplashAd;
import com.ab.ads.entity.AdRequestInfo;

/**
 * 平台工厂把开屏广告的拉取结果交回加载器
 */
public interface SplashAdCallback {

    void onAdLoaded(ABSplashAd ad, AdRequestInfo adRequestInfo);

    void onAdLoadFailed(int code, String message, AdRequestInfo adRequestInfo);
}
