/*
 * Same pairing as the other loader callbacks: the list comes back through onAdLoaded with
 * AdRequestInfo, and failure through the AdRequestInfo overload of onAdLoadFailed.
 */
package com.ab.ads.abadinterface.listener.internal;

import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.listener.ABNativeAdListener;
import com.ab.ads.entity.AdRequestInfo;

import java.util.List;

/**
 * 平台工厂把信息流广告的拉取结果交回加载器
 */
public interface FeedAdCallback extends ABNativeAdListener {

    void onAdLoaded(List<ABNativeAd> ads, AdRequestInfo adRequestInfo);

    void onAdLoadFailed(int code, String message, AdRequestInfo adRequestInfo);
}
