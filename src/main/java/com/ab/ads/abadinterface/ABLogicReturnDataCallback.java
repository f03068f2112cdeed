/*
 * T is the ad interface delivered, such as ABSplashAd; both outcomes carry an AdExtraVo.
 */
package com.ab.ads.abadinterface;

import com.ab.ads.entity.AdExtraVo;

import java.util.List;

/**
 * 一次请求的最终结果，由 AdRequestController 回调给加载器
 */
public interface ABLogicReturnDataCallback<T> {

    void onLoadSuccess(List<T> ads, AdExtraVo adExtraVo);

    void onLoadFail(int code, String message, AdExtraVo adExtraVo);
}
