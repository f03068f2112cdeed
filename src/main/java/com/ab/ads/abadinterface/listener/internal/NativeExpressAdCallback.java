/*
 * Implementers must supply four methods: the inherited pair that takes AdExtraVo and this pair
 * that takes AdRequestInfo, with onAdLoadFailed overloaded by its last parameter type.
 */
package com.ab.ads.abadinterface.listener.internal;

import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.listener.ABNativeExpressAdListener;
import com.ab.ads.entity.AdRequestInfo;

import java.util.List;

/**
 * 平台工厂把模板信息流广告的拉取结果交回加载器
 */
public interface NativeExpressAdCallback extends ABNativeExpressAdListener {

    void onAdLoaded(List<ABNativeExpressAd> ads, AdRequestInfo adRequestInfo);

    void onAdLoadFailed(int code, String message, AdRequestInfo adRequestInfo);
}
