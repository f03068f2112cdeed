/*
 * An implementer supplies five methods: this AdRequestInfo pair, the inherited AdExtraVo pair and
 * the inherited cache callback.
 */
package com.ab.ads.abadinterface.listener.internal;

import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.listener.ABRewardVideoAdListener;
import com.ab.ads.entity.AdRequestInfo;

/**
 * 平台工厂把激励视频广告的拉取结果交回加载器，缓存完成经 onAdRewardVideoCached 通知
 */
public interface RewardLoadListener extends ABRewardVideoAdListener {

    void onAdLoaded(ABRewardVideoAd ad, AdRequestInfo adRequestInfo);

    void onAdLoadFailed(int code, String message, AdRequestInfo adRequestInfo);
}
