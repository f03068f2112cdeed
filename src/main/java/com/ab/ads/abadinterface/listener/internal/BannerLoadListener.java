/*
 * Both failure methods share the name and the first two parameters, so passing a literal null as
 * the last argument is ambiguous and needs a cast.
 */
package com.ab.ads.abadinterface.listener.internal;

import com.ab.ads.abadinterface.ABBannerAd;
import com.ab.ads.abadinterface.listener.ABBannerAdListener;
import com.ab.ads.entity.AdRequestInfo;

/**
 * 平台工厂把 Banner 广告的拉取结果交回加载器
 */
public interface BannerLoadListener extends ABBannerAdListener {

    void onAdLoaded(ABBannerAd ad, AdRequestInfo adRequestInfo);

    void onAdLoadFailed(int code, String message, AdRequestInfo adRequestInfo);
}
