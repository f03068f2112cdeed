/*
 * A successful load yields a list of ABNativeAd and a failed one a code and a message, both with
 * the AdExtraVo.
 */
package com.ab.ads.abadinterface.listener;

import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.entity.AdExtraVo;

import java.util.List;

/**
 * 信息流广告的加载结果
 */
public interface ABNativeAdListener {

    void onAdLoadSucceeded(List<ABNativeAd> ads, AdExtraVo adExtraVo);

    void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo);
}
