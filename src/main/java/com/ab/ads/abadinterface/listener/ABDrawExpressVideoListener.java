/*
 * Success hands over a list, because one request can return several Draw ads. Failure gives a code
 * and a message, each with the AdExtraVo.
 */
package com.ab.ads.abadinterface.listener;

import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.entity.AdExtraVo;

import java.util.List;

/**
 * Draw 视频广告的加载结果
 */
public interface ABDrawExpressVideoListener {

    void onAdLoadSucceeded(List<ABDrawExpressVideoAd> ads, AdExtraVo adExtraVo);

    void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo);
}
