/*
 * Its two methods take AdRequestInfo where the inherited public ones take AdExtraVo, so
 * onAdLoadFailed is overloaded only by the type of its last parameter.
 */
package com.ab.ads.abadinterface.listener.internal;

import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.listener.ABAudioAdListener;
import com.ab.ads.entity.AdRequestInfo;

/**
 * 平台工厂把音频广告的拉取结果交回加载器
 */
public interface AudioAdCallback extends ABAudioAdListener {

    void onAdLoaded(ABNativeAd ad, AdRequestInfo adRequestInfo);

    void onAdLoadFailed(int code, String message, AdRequestInfo adRequestInfo);
}
