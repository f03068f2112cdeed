/*
 * Fetches ads from the own platform through a NativeAdManager and wraps the parsed results in the
 * adapter type each load method promises. Every load goes through request() with a LoadCallback:
 * its onLoaded wraps the manager's ads, and its onError passes the code and message to the caller
 * together with the same AdRequestInfo. Banner, interstitial and reward loads first require an
 * Activity context. Full-screen video always fails with the unsupported code. The public
 * constructor builds the factory; the private one builds a single draw video ad backed by a
 * DrawExpressAdView.
 */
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
    /**
     * Log tag, shared with the nested LoadCallback for its failure logging.
     */
    private static final String TAG = BrightAdapter.class.getSimpleName();

    /**
     * Set only by the public constructor; instances built for draw ads leave it null.
     */
    private String appId;
    /**
     * Passed to every banner adapter this factory creates.
     */
    private BannerDestroyInterface bannerDestroy;
    /**
     * Overwritten on every request, so it refers only to the manager of the latest load, whichever
     * ad type that was.
     */
    private NativeAdManager nativeAdManager;
    /**
     * The most recent banner from loadBannerAd. A newer banner load overwrites it, and
     * destroyBannerAd reaches only this one.
     */
    private AdBrightBannerAdapter bannerAd;

    // draw 视频广告
    private ABAdNative drawAdNative;
    /**
     * Set only by the private constructor. The draw-ad methods at the end of the class delegate to
     * it, so they work only on instances created inside loadDrawExpressAd.
     */
    private DrawExpressAdView drawExpressAdView;

    /**
     * NativeAdManager 的回调：拉到广告交给 onLoaded，onError 交给调用方的 onAdLoadFailed；状态失败只记日志
     */
    private abstract static class LoadCallback implements AdLoadManager.Callback {
        /**
         * A failure status is only logged and never forwarded. Only onError, implemented by each
         * load method, reaches the caller's onAdLoadFailed.
         */
        @Override
        public void onFailed(AdLoadManager manager, int status, String msg) {
            LogUtils.e(TAG, status + " " + msg, true);
        }

        /**
         * Nothing happens on completion; results are delivered from onLoaded.
         */
        @Override
        public void onComplete() {
        }
    }

    /**
     * The context argument is not kept; every request takes its Context from the ad slot instead.
     */
    public BrightAdapter(Context context, String appId, BannerDestroyInterface bannerDestroyInterface) {
        this.appId = appId;
        this.bannerDestroy = bannerDestroyInterface;
    }

    /**
     * Builds one draw video ad around a single parsed ad. The view gets a fresh default video
     * policy, a size taken from the slot's width and height, and this instance as its owning draw
     * ad.
     */
    private BrightAdapter(Context context, ABAdNative adNative, ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        this.drawAdNative = adNative;
        this.drawExpressAdView = new DrawExpressAdView(context, new ABAdNativeVideoPolicy(), adNative,
                new ABAdSize(adSlot.getWidth(), adSlot.getHeight()), adSlot, this, adRequestInfo);
    }

    /**
     * 用 placementIds 请求自有平台的广告
     */
    private void request(List<String> placementIds, ABAdSlot adSlot, AdRequestInfo adRequestInfo, LoadCallback callback) {
        // A new manager is created per request with the placement list, a fixed false flag and the
        // callback. It is then told to load for the slot, with itself passed as the first
        // argument; results come back through the callback.
        nativeAdManager = new NativeAdManager(adSlot.getContext(), placementIds, false, callback);
        nativeAdManager.loadAd(nativeAdManager, adSlot, adRequestInfo);
    }

    private List<String> placementIds(ABAdSlot adSlot) {
        // Every load except loadLinkageAd asks for exactly one placement: the slot's own platform
        // id.
        return Collections.singletonList(adSlot.getAbPlatformId());
    }

    @Override
    public void loadNativeAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, FeedAdCallback callback) {
        // Native loading is linkage loading with the single-id list, so both deliver lists of
        // AdBrightNativeAdapter.
        loadLinkageAd(placementIds(adSlot), adSlot, adRequestInfo, callback);
    }

    @Override
    public void loadNativeExpressAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final NativeExpressAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadCallback() {
            @Override
            public void onLoaded(AdLoadManager manager) {
                // One express adapter per renderer, all sized alike from the slot; for a 640 by
                // 360 slot each gets ABAdSize(640, 360).
                List<ABNativeExpressAd> expressAds = new ArrayList<>();
                for (NativeAdRenderer renderer : ((NativeAdManager) manager).getNativeAdRenderers()) {
                    expressAds.add(new NativeExpressAdAdapter(renderer, new ABAdSize(adSlot.getWidth(), adSlot.getHeight()),
                            adSlot, adRequestInfo));
                }
                // The whole list is delivered in one call, with the same request info that started
                // the load.
                callback.onAdLoaded(expressAds, adRequestInfo);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onAdLoadFailed(code, msg, adRequestInfo);
            }
        });
    }

    @Override
    public void loadLinkageAd(List<String> placementIds, final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final FeedAdCallback callback) {
        request(placementIds, adSlot, adRequestInfo, new LoadCallback() {
            @Override
            public void onLoaded(AdLoadManager manager) {
                List<ABNativeAd> nativeAds = new ArrayList<>();
                // One adapter per parsed ad, in the manager's order. An empty result gives an
                // empty list, not a failure.
                for (ABAdNative adNative : ((NativeAdManager) manager).getNativeAds()) {
                    nativeAds.add(new AdBrightNativeAdapter(adNative, adSlot, adRequestInfo));
                }
                callback.onAdLoaded(nativeAds, adRequestInfo);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onAdLoadFailed(code, msg, adRequestInfo);
            }
        });
    }

    @Override
    public void loadSplashAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final SplashAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadCallback() {
            @Override
            public void onLoaded(AdLoadManager manager) {
                // 没有给容器时开屏先放在自己的容器里，showAd(container) 时再移入
                ViewGroup container = adSlot.getContainer() != null ? adSlot.getContainer() : new FrameLayout(adSlot.getContext());
                // Only the first parsed ad becomes the splash; any further ads are dropped.
                callback.onAdLoaded(new SplashAdAdapter(adSlot, ((NativeAdManager) manager).getNativeAds().get(0),
                        adSlot.getContext(), container, adRequestInfo), adRequestInfo);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onAdLoadFailed(code, msg, adRequestInfo);
            }
        });
    }

    @Override
    public void loadBannerAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final BannerLoadListener callback) {
        // With a non-Activity context no request is sent, and the unsupported code is reported
        // synchronously, before this method returns.
        if (!(adSlot.getContext() instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadCallback() {
            @Override
            public void onLoaded(AdLoadManager manager) {
                // Stored in the field before it is handed out, so destroyBannerAd can reach it
                // later. The slot's container is passed as is, without the fallback the splash
                // path uses.
                bannerAd = new AdBrightBannerAdapter(((NativeAdManager) manager).getNativeAds().get(0),
                        (Activity) adSlot.getContext(), adSlot.getContainer(), adSlot, bannerDestroy, adRequestInfo);
                callback.onAdLoaded(bannerAd, adRequestInfo);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onAdLoadFailed(code, msg, adRequestInfo);
            }
        });
    }

    @Override
    public void destroyBannerAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
            // Clearing the reference after destroy makes a second call do nothing.
            bannerAd = null;
        }
    }

    @Override
    public void loadInterstitialAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final InterstitialAdCallback callback) {
        // Same Activity precondition as banners, because the interstitial adapter is built with
        // the slot's context cast to Activity.
        if (!(adSlot.getContext() instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadCallback() {
            @Override
            public void onLoaded(AdLoadManager manager) {
                // Only the first parsed ad is used.
                callback.onAdLoaded(new AdBrightInterstitialAdapter(((NativeAdManager) manager).getNativeAds().get(0),
                        (Activity) adSlot.getContext(), adSlot.getContainer(), adSlot, adRequestInfo), adRequestInfo);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onAdLoadFailed(code, msg, adRequestInfo);
            }
        });
    }

    @Override
    public void destroyInterstitialAd() {
        // 插屏是一个对话框，关闭时已释放，这里没有要销毁的
    }

    @Override
    public void loadRewardVideoAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final RewardLoadListener callback) {
        // Same Activity precondition: the reward adapter is built on the slot's context cast to
        // Activity.
        if (!(adSlot.getContext() instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadCallback() {
            @Override
            public void onLoaded(AdLoadManager manager) {
                // Built from the first parsed ad and the slot's reward info.
                callback.onAdLoaded(new RewardVideoAdAdapter(((NativeAdManager) manager).getNativeAds().get(0),
                        (Activity) adSlot.getContext(), adSlot.getRewardInfo(), adSlot, adRequestInfo), adRequestInfo);
                // Reported as cached right after delivery; there is no separate caching step.
                callback.onAdRewardVideoCached();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onAdLoadFailed(code, msg, adRequestInfo);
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
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadCallback() {
            @Override
            public void onLoaded(AdLoadManager manager) {
                List<ABDrawExpressVideoAd> drawAds = new ArrayList<>();
                for (ABAdNative adNative : ((NativeAdManager) manager).getNativeAds()) {
                    // Each parsed ad gets its own BrightAdapter through the private constructor,
                    // so every list entry owns its own DrawExpressAdView.
                    drawAds.add(new BrightAdapter(adSlot.getContext(), adNative, adSlot, adRequestInfo));
                }
                callback.onAdLoaded(drawAds, adRequestInfo);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onAdLoadFailed(code, msg, adRequestInfo);
            }
        });
    }

    @Override
    public void loadAudioAd(final ABAdSlot adSlot, final AdRequestInfo adRequestInfo, final AudioAdCallback callback) {
        request(placementIds(adSlot), adSlot, adRequestInfo, new LoadCallback() {
            @Override
            public void onLoaded(AdLoadManager manager) {
                // Audio ads reuse the native adapter, built from the first parsed ad only.
                callback.onAdLoaded(new AdBrightNativeAdapter(((NativeAdManager) manager).getNativeAds().get(0), adSlot,
                        adRequestInfo), adRequestInfo);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onAdLoadFailed(code, msg, adRequestInfo);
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
        // Works only on draw-ad instances; on the factory instance this view field is null.
        drawExpressAdView.setInteractionListener(listener);
    }

    @Override
    public void render() {
        // The view produces the result; render only asks it to report that result.
        drawExpressAdView.notifyRenderResult();
    }

    @Override
    public View getView() {
        return drawExpressAdView.getAdView();
    }

    @Override
    public View getView(ABAdNativeVideoPolicy videoPolicy) {
        // The policy argument is ignored; the view keeps the default policy it was built with.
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
        // Both the placement id and the creative uid come from the wrapped ad's data, not from the
        // slot.
        return drawAdNative.getAdData().getPlacementId();
    }

    @Override
    public String getCreativeUid() {
        return drawAdNative.getAdData().getCreativeUid();
    }
}
