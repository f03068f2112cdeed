/*
 * The result is either the loaded ad or a failure code and message, and each is passed with the
 * request's AdExtraVo.
 */
package com.ab.ads.abadinterface.listener;

import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.entity.AdExtraVo;

/**
 * 音频广告的加载结果
 */
public interface ABAudioAdListener {

    void onAdLoadSucceeded(ABNativeAd ad, AdExtraVo adExtraVo);

    void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo);
}
