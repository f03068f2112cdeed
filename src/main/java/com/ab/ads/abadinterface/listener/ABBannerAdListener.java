/*
 * Success hands over one ABBannerAd and failure a code and a message, each together with its
 * AdExtraVo.
 */
package com.ab.ads.abadinterface.listener;

import com.ab.ads.abadinterface.ABBannerAd;
import com.ab.ads.entity.AdExtraVo;

/**
 * Banner 广告的加载结果
 */
public interface ABBannerAdListener {

    void onAdLoadSucceeded(ABBannerAd ad, AdExtraVo adExtraVo);

    void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo);
}
