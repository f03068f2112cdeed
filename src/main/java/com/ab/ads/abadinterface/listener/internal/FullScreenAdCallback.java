/*
 * The parent interface declares no methods, so these two AdRequestInfo methods are all an
 * implementer must supply, and no overload ambiguity arises.
 */
package com.ab.ads.abadinterface.listener.internal;

import com.ab.ads.abadinterface.ABFullScreenVideoAd;
import com.ab.ads.abadinterface.listener.ABFullScreenVideoListener;
import com.ab.ads.entity.AdRequestInfo;

/**
 * 平台工厂把全屏视频广告的拉取结果交回加载器
 */
public interface FullScreenAdCallback extends ABFullScreenVideoListener {

    void onAdLoaded(ABFullScreenVideoAd ad, AdRequestInfo adRequestInfo);

    void onAdLoadFailed(int code, String message, AdRequestInfo adRequestInfo);
}
