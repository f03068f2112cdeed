/*
 * A load delivers either a list of template ads or a code and a message, each joined by the
 * request's AdExtraVo.
 */
package com.ab.ads.abadinterface.listener;

import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.entity.AdExtraVo;

import java.util.List;

/**
 * 模板信息流广告的加载结果
 */
public interface ABNativeExpressAdListener {

    void onAdLoadSucceeded(List<ABNativeExpressAd> ads, AdExtraVo adExtraVo);

    void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo);
}
