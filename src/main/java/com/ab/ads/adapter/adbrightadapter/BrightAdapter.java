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
import java.util.List;

/**
 * 自有平台（ADBRIGHT）的平台工厂：经 NativeAdManager 向自有服务端请求广告，把解析出的广告
 * 包成各类适配器交回加载器。draw 视频广告也是本类的实例（由 loadDrawExpressAd 创建，持有 DrawExpressAdView）。
 */
public class BrightAdapter implements ABAdInternalFactory, ABFactoryPlatformInterface, ABDrawExpressVideoAd {
    private static final String TAG = BrightAdapter.class.getSimpleName();

    private Context context;
    private String appId;
    private BannerDestroyInterface bannerDestroy;
    private NativeAdManager nativeAdManager;
    private AdBrightBannerAdapter bannerAd;

    // draw 视频广告
    private ABAdNative drawAdNative;
    private DrawExpressAdView drawExpressAdView;

    /**
     * NativeAdManager 的结果：拉到广告时交回解析出的广告，失败时交回错误码与信息
     */
    private interface LoadResult {
        void onLoaded(NativeAdManager manager);

        void onFailed(int code, String message);
    }

    public BrightAdapter(Context context, String appId, BannerDestroyInterface bannerDestroyInterface) {
        this.context = context;
        this.appId = appId;
        this.bannerDestroy = bannerDestroyInterface;
    }

    private BrightAdapter(Context context, ABAdNative adNative, ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        this.context = context;
        this.drawAdNative = adNative;
        this.drawExpressAdView = new DrawExpressAdView(context, new ABAdNativeVideoPolicy(), adNative,
                new ABAdSize(adSlot.getWidth(), adSlot.getHeight()), adSlot, this, adRequestInfo);
    }

    /**
     * 用 placementIds 请求自有平台的广告；NativeAdManager 的失败（onError）交给 onFailed
     */
    private void request(List<String> placementIds, ABAdSlot adSlot, AdRequestInfo adRequestInfo, final LoadResult result) {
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
                result.onFailed(code, msg);
            }

            @Override
            public void onComplete() {
            }
        });
        nativeAdManager.loadAd(nativeAdManager, adSlot, adRequestInfo);
    }

    private List<String> placementIds(ABAdSlot adSlot) {
        List<String> placementIds = new ArrayList<>();
        placementIds.add(adSlot.getAbPlatformId());
        return placementIds;
    }

    private List<ABNativeAd> toNativeAds(NativeAdManager manager, ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        List<ABNativeAd> nativeAds = new ArrayList<>();
        for (ABAdNative adNative : manager.initDefaults()) {
            nativeAds.add(new AdBrightNativeAdapter(adNative, adSlot, adRequestInfo));
        }
        return nativeAds;
    }

    @Override
    public void loadNativeAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final FeedAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadResult() {
            @Override
            public void onLoaded(NativeAdManager manager) {
                callback.onAdLoaded(toNativeAds(manager, adSlot, adRequestInfo), adRequestInfo);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onAdLoadFailed(code, message, adRequestInfo);
            }
        });
    }

    @Override
    public void loadNativeExpressAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final NativeExpressAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadResult() {
            @Override
            public void onLoaded(NativeAdManager manager) {
                List<ABNativeExpressAd> expressAds = new ArrayList<>();
                for (NativeAdRenderer renderer : manager.getNativeAdWrappers()) {
                    expressAds.add(new NativeExpressAdAdapter(renderer, new ABAdSize(adSlot.getWidth(), adSlot.getHeight()),
                            adSlot, adRequestInfo));
                }
                callback.onAdLoaded(expressAds, adRequestInfo);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onAdLoadFailed(code, message, adRequestInfo);
            }
        });
    }

    @Override
    public void loadLinkageAd(List<String> placementIds, final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final FeedAdCallback callback) {
        request(new ArrayList<>(placementIds), adSlot, adRequestInfo, new LoadResult() {
            @Override
            public void onLoaded(NativeAdManager manager) {
                callback.onAdLoaded(toNativeAds(manager, adSlot, adRequestInfo), adRequestInfo);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onAdLoadFailed(code, message, adRequestInfo);
            }
        });
    }

    @Override
    public void loadSplashAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final SplashAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadResult() {
            @Override
            public void onLoaded(NativeAdManager manager) {
                // 没有给容器时开屏先放在自己的容器里，showAd(container) 时再移入
                ViewGroup container = adSlot.getContainer() != null ? adSlot.getContainer() : new FrameLayout(adSlot.getContext());
                callback.onAdLoaded(new SplashAdAdapter(adSlot, manager.initDefaults().get(0), adSlot.getContext(), container,
                        adRequestInfo), adRequestInfo);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onAdLoadFailed(code, message, adRequestInfo);
            }
        });
    }

    @Override
    public void loadBannerAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final BannerLoadListener callback) {
        if (!(adSlot.getContext() instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadResult() {
            @Override
            public void onLoaded(NativeAdManager manager) {
                bannerAd = new AdBrightBannerAdapter(manager.initDefaults().get(0), (Activity) adSlot.getContext(),
                        adSlot.getContainer(), adSlot, bannerDestroy, adRequestInfo);
                callback.onAdLoaded(bannerAd, adRequestInfo);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onAdLoadFailed(code, message, adRequestInfo);
            }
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
    public void loadInterstitialAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final InterstitialAdCallback callback) {
        if (!(adSlot.getContext() instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadResult() {
            @Override
            public void onLoaded(NativeAdManager manager) {
                callback.onAdLoaded(new AdBrightInterstitialAdapter(manager.initDefaults().get(0), (Activity) adSlot.getContext(),
                        adSlot.getContainer(), adSlot, adRequestInfo), adRequestInfo);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onAdLoadFailed(code, message, adRequestInfo);
            }
        });
    }

    @Override
    public void destroyInterstitialAd() {
        // 插屏是一个对话框，关闭时已释放，这里没有要销毁的
    }

    @Override
    public void loadRewardVideoAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final RewardLoadListener callback) {
        if (!(adSlot.getContext() instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadResult() {
            @Override
            public void onLoaded(NativeAdManager manager) {
                callback.onAdLoaded(new RewardVideoAdAdapter(manager.initDefaults().get(0), (Activity) adSlot.getContext(),
                        adSlot.getRewardInfo(), adSlot, adRequestInfo), adRequestInfo);
                callback.onAdRewardVideoCached();
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onAdLoadFailed(code, message, adRequestInfo);
            }
        });
    }

    @Override
    public void loadFullScreenVideoAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, FullScreenAdCallback callback) {
        // 自有平台没有全屏视频广告
        callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
    }

    @Override
    public void loadDrawExpressAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final DrawExpressAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadResult() {
            @Override
            public void onLoaded(NativeAdManager manager) {
                List<ABDrawExpressVideoAd> drawAds = new ArrayList<>();
                for (ABAdNative adNative : manager.initDefaults()) {
                    drawAds.add(new BrightAdapter(adSlot.getContext(), adNative, adSlot, adRequestInfo));
                }
                callback.onAdLoaded(drawAds, adRequestInfo);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onAdLoadFailed(code, message, adRequestInfo);
            }
        });
    }

    @Override
    public void loadAudioAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final AudioAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadResult() {
            @Override
            public void onLoaded(NativeAdManager manager) {
                callback.onAdLoaded(new AdBrightNativeAdapter(manager.initDefaults().get(0), adSlot, adRequestInfo), adRequestInfo);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onAdLoadFailed(code, message, adRequestInfo);
            }
        });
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
        return drawAdNative != null ? drawAdNative.getAdData().getPlacementId() : null;
    }

    @Override
    public String getCreativeUid() {
        return drawAdNative != null ? drawAdNative.getAdData().getCreativeUid() : null;
    }
}
