/*
 * Inherits the public callbacks that take AdExtraVo and adds ones that take AdRequestInfo.
 * onAdLoaded has a different name from onAdLoadSucceeded, while onAdLoadFailed is overloaded only
 * by its last parameter type.
 */
package com.ab.ads.abadinterface.listener.internal;

import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.abadinterface.listener.ABDrawExpressVideoListener;
import com.ab.ads.entity.AdRequestInfo;

import java.util.List;

/**
 * 平台工厂把 Draw 视频广告的拉取结果交回加载器
 */
public interface DrawExpressAdCallback extends ABDrawExpressVideoListener {

    void onAdLoaded(List<ABDrawExpressVideoAd> ads, AdRequestInfo adRequestInfo);

    void onAdLoadFailed(int code, String message, AdRequestInfo adRequestInfo);
}
