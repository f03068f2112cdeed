/*
 * Besides success and failure, the cached event arrives on its own, so an ad can be loaded before
 * its video is ready to play.
 */
package com.ab.ads.abadinterface.listener;

import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.entity.AdExtraVo;

/**
 * 激励视频广告的加载结果
 */
public interface ABRewardVideoAdListener {

    void onAdLoadSucceeded(ABRewardVideoAd ad, AdExtraVo adExtraVo);

    void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo);

    /** 视频已缓存到本地，可以播放 */
    void onAdRewardVideoCached();
}
