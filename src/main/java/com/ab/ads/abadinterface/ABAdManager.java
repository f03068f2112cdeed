/*
 * Starts one load per ad format. Each public method builds a new loader for that format from the
 * format's platform order and the stored context, then hands it the slot, a freshly built factory
 * deque and the caller's listener. Nothing but the context is kept between calls, so two loads of
 * the same format share no loader or deque. Splash, interstitial and full-screen results come back
 * through ABLogicReturnDataCallback as a typed list plus AdExtraVo, not through a format listener.
 */
package com.ab.ads.abadinterface;

import android.content.Context;

import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.listener.ABAudioAdListener;
import com.ab.ads.abadinterface.listener.ABBannerAdListener;
import com.ab.ads.abadinterface.listener.ABDrawExpressVideoListener;
import com.ab.ads.abadinterface.listener.ABNativeAdListener;
import com.ab.ads.abadinterface.listener.ABNativeExpressAdListener;
import com.ab.ads.abadinterface.listener.ABRewardVideoAdListener;
import com.ab.ads.drawvideo.DrawVideoAdLoader;
import com.ab.ads.module.FactoryBuilder;
import com.ab.ads.module.banner.BannerAdLoader;
import com.ab.ads.module.fullscreen.FullScreenVideoAdLoader;
import com.ab.ads.module.interstitial.InterstitialAdLoader;
import com.ab.ads.module.rewardvideo.RewardVideoAdLoader;
import com.ab.ads.module.splash.SplashAdLoader;
import com.ab.ads.nativead.NativeAdLoader;
import com.ab.ads.nativeexpress.NativeExpressAdLoader;
import com.ab.ads.type.AdType;

import java.util.Deque;
import java.util.List;

/**
 * 各类广告的加载入口：每次加载用 FactoryBuilder 按平台顺序建好的平台工厂（自有平台在前），经对应的加载器走瀑布流
 */
public class ABAdManager {

    /**
     * Held as passed. initSdk passes the application context, while ABAdSDK.createAdFactory passes
     * the caller's context unchanged.
     */
    private final Context context;

    public ABAdManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the order pushed for this ad type if there is one. Otherwise it returns the own
     * platform first, followed by each enabled union that has an app id, as
     * AbAdConfigManager.getSortList builds it.
     */
    private List<Integer> sortList(AdType adType) {
        return AbAdConfigManager.getInstance().getSortList(adType.getAdType());
    }

    /**
     * Built anew on every call from the slot's union placement map, so one load never sees another
     * load's deque.
     */
    private Deque<ABAdInternalFactory> factories(AdType adType, ABAdSlot adSlot) {
        return FactoryBuilder.createFactories(adType.getAdType(), adSlot.getUnionPlacementMap());
    }

    public void loadBannerAd(ABAdSlot adSlot, ABBannerAdListener listener) {
        new BannerAdLoader(null, sortList(AdType.BANNER_AD), context, null)
                .loadBannerAd(adSlot, factories(AdType.BANNER_AD, adSlot), listener);
    }

    public void loadNativeAd(ABAdSlot adSlot, ABNativeAdListener listener) {
        new NativeAdLoader(null, sortList(AdType.NATIVE_AD), context)
                .loadAds(adSlot, factories(AdType.NATIVE_AD, adSlot), listener);
    }

    public void loadAudioAd(ABAdSlot adSlot, ABAudioAdListener listener) {
        // Audio uses the NativeAdLoader in com.ab.ads.module.nativead. That is a different class
        // from the com.ab.ads.nativead loader used by loadNativeAd.
        new com.ab.ads.module.nativead.NativeAdLoader(null, sortList(AdType.AUDIO_AD), context)
                .loadAudioAd(adSlot, factories(AdType.AUDIO_AD, adSlot), listener);
    }

    public void loadNativeExpressAd(ABAdSlot adSlot, ABNativeExpressAdListener listener) {
        new NativeExpressAdLoader(null, sortList(AdType.NATIVE_EXPRESS_AD), context)
                .loadAds(adSlot, factories(AdType.NATIVE_EXPRESS_AD, adSlot), listener);
    }

    public void loadDrawExpressAd(ABAdSlot adSlot, ABDrawExpressVideoListener listener) {
        new DrawVideoAdLoader(null, sortList(AdType.DRAW_VIDEO_AD), context)
                .loadAds(adSlot, factories(AdType.DRAW_VIDEO_AD, adSlot), listener);
    }

    public void loadRewardVideoAd(ABAdSlot adSlot, ABRewardVideoAdListener listener) {
        // These four loaders take only the order and the context, without the leading null
        // argument the other loaders get.
        new RewardVideoAdLoader(sortList(AdType.REWARD_VIDEO_AD), context)
                .loadRewardVideoAd(adSlot, factories(AdType.REWARD_VIDEO_AD, adSlot), listener);
    }

    public void loadSplashAd(ABAdSlot adSlot, ABLogicReturnDataCallback<ABSplashAd> listener) {
        new SplashAdLoader(sortList(AdType.SPLASH_AD), context)
                .loadSplashAd(adSlot, factories(AdType.SPLASH_AD, adSlot), listener);
    }

    public void loadInterstitialAd(ABAdSlot adSlot, ABLogicReturnDataCallback<ABInterstitialAd> listener) {
        new InterstitialAdLoader(sortList(AdType.INTERSTITIAL), context)
                .loadInterstitialAd(adSlot, factories(AdType.INTERSTITIAL, adSlot), listener);
    }

    public void loadFullScreenVideoAd(ABAdSlot adSlot, ABLogicReturnDataCallback<ABFullScreenVideoAd> listener) {
        new FullScreenVideoAdLoader(sortList(AdType.FULLSCREEN_VIDEO_AD), context)
                .loadFullScreenVideoAd(adSlot, factories(AdType.FULLSCREEN_VIDEO_AD, adSlot), listener);
    }
}
