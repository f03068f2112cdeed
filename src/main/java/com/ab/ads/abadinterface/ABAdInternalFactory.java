/*
 * Declares one load call per ad format and two destroy calls. Each load takes the slot, the
 * request info and a callback type specific to that format, and reports its outcome only through
 * that callback.
 */
package com.ab.ads.abadinterface;

import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.listener.internal.AudioAdCallback;
import com.ab.ads.abadinterface.listener.internal.BannerLoadListener;
import com.ab.ads.abadinterface.listener.internal.DrawExpressAdCallback;
import com.ab.ads.abadinterface.listener.internal.FeedAdCallback;
import com.ab.ads.abadinterface.listener.internal.FullScreenAdCallback;
import com.ab.ads.abadinterface.listener.internal.InterstitialAdCallback;
import com.ab.ads.abadinterface.listener.internal.NativeExpressAdCallback;
import com.ab.ads.abadinterface.listener.internal.RewardLoadListener;
import com.ab.ads.abadinterface.listener.internal.SplashAdCallback;
import com.ab.ads.entity.AdRequestInfo;

import java.util.List;

/**
 * 单个广告平台的加载入口，加载器按排序逐个调用，结果经回调交回加载器
 */
public interface ABAdInternalFactory {

    void loadNativeAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, FeedAdCallback callback);

    void loadNativeExpressAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, NativeExpressAdCallback callback);

    /**
     * Unlike the other loads it also takes a list of placement ids. It reuses FeedAdCallback, the
     * same callback type as loadNativeAd.
     */
    void loadLinkageAd(List<String> placementIds, ABAdSlot adSlot, AdRequestInfo adRequestInfo, FeedAdCallback callback);

    void loadSplashAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, SplashAdCallback callback);

    void loadBannerAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, BannerLoadListener callback);

    /**
     * Takes no slot or callback, so it can act only on state the implementation kept from its own
     * loadBannerAd.
     */
    void destroyBannerAd();

    void loadInterstitialAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, InterstitialAdCallback callback);

    /**
     * Likewise acts only on state kept from loadInterstitialAd.
     */
    void destroyInterstitialAd();

    void loadRewardVideoAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, RewardLoadListener callback);

    void loadFullScreenVideoAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, FullScreenAdCallback callback);

    void loadDrawExpressAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, DrawExpressAdCallback callback);

    /**
     * Audio ads get their own callback type rather than FeedAdCallback.
     */
    void loadAudioAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, AudioAdCallback callback);
}
