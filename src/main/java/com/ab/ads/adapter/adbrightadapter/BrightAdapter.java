package com.ab.ads.adapter.adbrightadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsdk.ads.AdConstants;
import com.adsdk.ads.AdLoadManager;
import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.abadinterface.ABFactoryPlatformInterface;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.BannerDestroyInterface;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdSize;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawExpressAdInteractionListener;
import com.ab.ads.abadinterface.listener.internal.AudioAdCallback;
import com.ab.ads.abadinterface.listener.internal.BannerLoadListener;
import com.ab.ads.abadinterface.listener.internal.DrawExpressAdCallback;
import com.ab.ads.abadinterface.listener.internal.FeedAdCallback;
import com.ab.ads.abadinterface.listener.internal.FullScreenAdCallback;
import com.ab.ads.abadinterface.listener.internal.InterstitialAdCallback;
import com.ab.ads.abadinterface.listener.internal.NativeExpressAdCallback;
import com.ab.ads.abadinterface.listener.internal.RewardLoadListener;
import com.ab.ads.abadinterface.listener.internal.SplashAdCallback;
import com.ab.ads.abnativead.ABAdNative;
import com.ab.ads.abnativead.NativeAdManager;
import com.ab.ads.abnativead.NativeAdRenderer;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.type.PlatformType;
import com.ab.ads.view.DrawExpressAdView;
import com.adbright.commonlib.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自有平台（ADBRIGHT）的平台工厂：经 NativeAdManager 向自有服务端请求广告，把解析出的广告
 * 包成各类适配器交回加载器。draw 视频广告也是本类的实例（由 loadDrawExpressAd 创建，持有 DrawExpressAdView）。
 */
public class BrightAdapter implements ABAdInternalFactory, ABFactoryPlatformInterface, ABDrawExpressVideoAd {
    private static final String TAG = BrightAdapter.class.getSimpleName();

    private String appId;
    private BannerDestroyInterface bannerDestroy;
    private NativeAdManager nativeAdManager;
    private AdBrightBannerAdapter bannerAd;

    // draw 视频广告
    private ABAdNative drawAdNative;
    private DrawExpressAdView drawExpressAdView;

    /**
     * NativeAdManager 拉到广告时交回它
     */
    private interface LoadResult {
        void onLoaded(NativeAdManager manager);
    }

    /**
     * 各类回调共有的 onAdLoadFailed
     */
    private interface LoadFailed {
        void onAdLoadFailed(int code, String message, AdRequestInfo adRequestInfo);
    }

    public BrightAdapter(Context context, String appId, BannerDestroyInterface bannerDestroyInterface) {
        this.appId = appId;
        this.bannerDestroy = bannerDestroyInterface;
    }

    private BrightAdapter(Context context, ABAdNative adNative, ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        this.drawAdNative = adNative;
        this.drawExpressAdView = new DrawExpressAdView(context, new ABAdNativeVideoPolicy(), adNative,
                new ABAdSize(adSlot.getWidth(), adSlot.getHeight()), adSlot, this, adRequestInfo);
    }

    /**
     * 用 placementIds 请求自有平台的广告；NativeAdManager 的失败（onError）交给 failed
     */
    private void request(List<String> placementIds, ABAdSlot adSlot, final AdRequestInfo adRequestInfo,
                         final LoadFailed failed, final LoadResult result) {
        nativeAdManager = new NativeAdManager(adSlot.getContext(), placementIds, false, new AdLoadManager.Callback() {
            @Override
            public void onLoaded(AdLoadManager manager) {
                result.onLoaded((NativeAdManager) manager);
            }

            @Override
            public void onFailed(AdLoadManager manager, int status, String msg) {
                LogUtils.e(TAG, status + " " + msg, true);
            }

            @Override
            public void onError(int code, String msg) {
                failed.onAdLoadFailed(code, msg, adRequestInfo);
            }

            @Override
            public void onComplete() {
            }
        });
        nativeAdManager.loadAd(nativeAdManager, adSlot, adRequestInfo);
    }

    private List<String> placementIds(ABAdSlot adSlot) {
        return Collections.singletonList(adSlot.getAbPlatformId());
    }

    @Override
    public void loadNativeAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, FeedAdCallback callback) {
        loadLinkageAd(placementIds(adSlot), adSlot, adRequestInfo, callback);
    }

    @Override
    public void loadNativeExpressAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, NativeExpressAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, callback::onAdLoadFailed, manager -> {
            List<ABNativeExpressAd> expressAds = new ArrayList<>();
            for (NativeAdRenderer renderer : manager.getNativeAdWrappers()) {
                expressAds.add(new NativeExpressAdAdapter(renderer, new ABAdSize(adSlot.getWidth(), adSlot.getHeight()),
                        adSlot, adRequestInfo));
            }
            callback.onAdLoaded(expressAds, adRequestInfo);
        });
    }

    @Override
    public void loadLinkageAd(List<String> placementIds, ABAdSlot adSlot, AdRequestInfo adRequestInfo, FeedAdCallback callback) {
        request(placementIds, adSlot, adRequestInfo, callback::onAdLoadFailed, manager -> {
            List<ABNativeAd> nativeAds = new ArrayList<>();
            for (ABAdNative adNative : manager.initDefaults()) {
                nativeAds.add(new AdBrightNativeAdapter(adNative, adSlot, adRequestInfo));
            }
            callback.onAdLoaded(nativeAds, adRequestInfo);
        });
    }

    @Override
    public void loadSplashAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, SplashAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, callback::onAdLoadFailed, manager -> {
            // 没有给容器时开屏先放在自己的容器里，showAd(container) 时再移入
            ViewGroup container = adSlot.getContainer() != null ? adSlot.getContainer() : new FrameLayout(adSlot.getContext());
            callback.onAdLoaded(new SplashAdAdapter(adSlot, manager.initDefaults().get(0), adSlot.getContext(), container,
                    adRequestInfo), adRequestInfo);
        });
    }

    @Override
    public void loadBannerAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, BannerLoadListener callback) {
        if (!(adSlot.getContext() instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        request(placementIds(adSlot), adSlot, adRequestInfo, callback::onAdLoadFailed, manager -> {
            bannerAd = new AdBrightBannerAdapter(manager.initDefaults().get(0), (Activity) adSlot.getContext(),
                    adSlot.getContainer(), adSlot, bannerDestroy, adRequestInfo);
            callback.onAdLoaded(bannerAd, adRequestInfo);
        });
    }

    @Override
    public void destroyBannerAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public void loadInterstitialAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, InterstitialAdCallback callback) {
        if (!(adSlot.getContext() instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        request(placementIds(adSlot), adSlot, adRequestInfo, callback::onAdLoadFailed,
                manager -> callback.onAdLoaded(new AdBrightInterstitialAdapter(manager.initDefaults().get(0),
                        (Activity) adSlot.getContext(), adSlot.getContainer(), adSlot, adRequestInfo), adRequestInfo));
    }

    @Override
    public void destroyInterstitialAd() {
        // 插屏是一个对话框，关闭时已释放，这里没有要销毁的
    }

    @Override
    public void loadRewardVideoAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, RewardLoadListener callback) {
        if (!(adSlot.getContext() instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        request(placementIds(adSlot), adSlot, adRequestInfo, callback::onAdLoadFailed, manager -> {
            callback.onAdLoaded(new RewardVideoAdAdapter(manager.initDefaults().get(0), (Activity) adSlot.getContext(),
                    adSlot.getRewardInfo(), adSlot, adRequestInfo), adRequestInfo);
            callback.onAdRewardVideoCached();
        });
    }

    @Override
    public void loadFullScreenVideoAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, FullScreenAdCallback callback) {
        // 自有平台没有全屏视频广告
        callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
    }

    @Override
    public void loadDrawExpressAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, DrawExpressAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, callback::onAdLoadFailed, manager -> {
            List<ABDrawExpressVideoAd> drawAds = new ArrayList<>();
            for (ABAdNative adNative : manager.initDefaults()) {
                drawAds.add(new BrightAdapter(adSlot.getContext(), adNative, adSlot, adRequestInfo));
            }
            callback.onAdLoaded(drawAds, adRequestInfo);
        });
    }

    @Override
    public void loadAudioAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, AudioAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, callback::onAdLoadFailed,
                manager -> callback.onAdLoaded(new AdBrightNativeAdapter(manager.initDefaults().get(0), adSlot, adRequestInfo),
                        adRequestInfo));
    }

    @Override
    public PlatformType getPlatform() {
        return PlatformType.ADBRIGHT;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    // ---- draw 视频广告 ----

    @Override
    public void setInteractionListener(ABDrawExpressAdInteractionListener listener) {
        drawExpressAdView.setInteractionListener(listener);
    }

    @Override
    public void render() {
        drawExpressAdView.notifyRenderResult();
    }

    @Override
    public View getView() {
        return drawExpressAdView.getAdView();
    }

    @Override
    public View getView(ABAdNativeVideoPolicy videoPolicy) {
        return getView();
    }

    @Override
    public void resume() {
    }

    @Override
    public AdPlatform getAdSourcePlatform() {
        return AdPlatform.kABPlatform;
    }

    @Override
    public String unionPlacementId() {
        return drawAdNative.getAdData().getPlacementId();
    }

    @Override
    public String getCreativeUid() {
        return drawAdNative.getAdData().getCreativeUid();
    }
}
