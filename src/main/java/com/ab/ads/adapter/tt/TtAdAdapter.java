/*
 * Adapts the AB ad framework's load requests to the TTAdNative SDK. Each load method reads the TT
 * placement id from the slot's union placement map and builds an SDK AdSlot sized from the slot.
 * It then starts an asynchronous SDK load whose listener wraps the result in an AB adapter and
 * reports it, or the error, through the supplied callback. The express, splash, banner,
 * interstitial, reward and full-screen loads first require the slot's context to be an Activity
 * and fail through the callback otherwise. Audio and linkage requests always fail at once, and the
 * other loads record the latest platform and placement ids in shared fields.
 */
package com.ab.ads.adapter.tt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ResourceText;
import com.adsdk.ads.AdConstants;
import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.abadinterface.ABFactoryPlatformInterface;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.BannerDestroyInterface;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABFullScreenInfo;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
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
import com.ab.ads.type.PlatformType;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.UIUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads ads through the TT SDK and wraps them in the AB ad interfaces.
 */
public class TtAdAdapter implements ABAdInternalFactory, ABFactoryPlatformInterface {

    private static final String TAG = ResourceText.text(new byte[]{}, "");

    /**
     * App id given at construction; it is passed into every wrapped ad and returned by getAppId.
     */
    private String appId;
    /**
     * TT placement id of the most recent load that got past its checks; each load method
     * overwrites it, so it describes only the latest call, not any ad still in use.
     */
    private String ttPlacementId;
    private String storedAppId;

    /**
     * Constructor context. Only loadNativeExpressAd reads it, for the screen width; the other
     * loads use the slot's own context.
     */
    private Context context;
    /**
     * Handed to every PangleBannerAd this adapter creates.
     */
    private BannerDestroyInterface bannerDestroyer;


    /**
     * SDK loader that every request in this class goes through.
     */
    private TTAdNative ttAdNative;

    /**
     * AB platform id of the most recent load request, overwritten the same way as ttPlacementId.
     */
    private String abPlatformId;

    /**
     * Only stores its arguments and reads the stored app id; no ad is requested until a load
     * method is called.
     */
    public TtAdAdapter(Context context, TTAdNative ttAdNative, String appId,
                       BannerDestroyInterface bannerDestroyer) {

        this.appId = appId;
        this.ttAdNative = ttAdNative;
        this.context = context;
        this.bannerDestroyer = bannerDestroyer;

        // Read once here, so later changes to this preference are not seen by this instance.
        storedAppId = SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S);

    }

    /**
     * Wraps each SDK feed ad in a TtNativeAdAdapter carrying the slot's platform id, the app id
     * and the slot's TT placement id, keeping the SDK's order. A null list is passed through as
     * null rather than turned into an empty list, so the callback can receive null.
     */
    private List<ABNativeAd> toFeedAds(List<TTFeedAd> ads,
                                       ABAdSlot slot,
                                       AdRequestInfo requestInfo) {
        if (ads == null) {
            return null;
        }

        List<ABNativeAd> toAds = new ArrayList<>();

        for (TTFeedAd ad : ads) {
            toAds.add(new TtNativeAdAdapter(ad, slot.getAbPlatformId(), appId, slot.getUnionPlacementMap().get(AdPlatform.kTTPlatform), slot,
                    requestInfo));
        }

        return toAds;
    }


    /**
     * Same conversion as toFeedAds, but for express ads, which also need the slot's context. The
     * new list is stored in expressAds as well as returned.
     */
    private List<ABNativeExpressAd> toExpressAds(List<TTNativeExpressAd> ads,
                                                 Context context,
                                                 ABAdSlot slot,
                                                 AdRequestInfo requestInfo) {
        if (ads == null) {
            return null;
        }

        // Assigning a fresh list replaces the previous batch, so expressAds only ever holds the
        // most recently converted ads.
        expressAds = new ArrayList<>();

        for (TTNativeExpressAd ad : ads) {
            TTNativeExpressAdapter toAd = new TTNativeExpressAdapter(ad, slot.getAbPlatformId(), appId, slot.getUnionPlacementMap().get(AdPlatform.kTTPlatform), context, slot, requestInfo);
            expressAds.add(toAd);
        }

        return expressAds;
    }


    /**
     * Last batch of express ads built by toExpressAds; replaced on every successful express load.
     */
    private List<ABNativeExpressAd> expressAds;

    /**
     * Wraps each draw express ad in a PangleDrawExpressAd and keeps the new list in
     * drawExpressAds; null input gives null output, as in toFeedAds.
     */
    private List<ABDrawExpressVideoAd> toDrawExpressAds(List<TTNativeExpressAd> ads,
                                                        ABAdSlot slot,
                                                        AdRequestInfo requestInfo) {
        if (ads == null) {
            return null;
        }

        drawExpressAds = new ArrayList<>();

        for (TTNativeExpressAd ad : ads) {
            PangleDrawExpressAd toAd = new PangleDrawExpressAd(ad, slot.getAbPlatformId(), appId, slot.getUnionPlacementMap().get(AdPlatform.kTTPlatform), slot, requestInfo);
            drawExpressAds.add(toAd);
        }

        return drawExpressAds;
    }

    /**
     * Last batch built by toDrawExpressAds; replaced on every successful draw load.
     */
    private List<ABDrawExpressVideoAd> drawExpressAds;

    /**
     * Requests slot.getNeedCount() feed ads for the TT placement with deep links enabled. Unlike
     * the view-based formats it does no Activity check. The request's trace text grows in order: a
     * marker with the requested count before loading, then one more marker on error or success.
     */
    @Override
    public void loadNativeAd(final ABAdSlot slot, final AdRequestInfo requestInfo, final FeedAdCallback callback) {
        final String placementId = slot.getUnionPlacementMap().get(AdPlatform.kTTPlatform);
        // Appended before the SDK call, so the trace shows the request even if the SDK never
        // answers.
        requestInfo.setTraceText(requestInfo.getTraceText() + ResourceText.text(new byte[]{}, "") + slot.getNeedCount());
        LogUtils.e(ResourceText.text(new byte[]{}, "") + slot.getNeedCount(), true);
        abPlatformId = slot.getAbPlatformId();
        ttPlacementId = placementId;
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setAdCount(slot.getNeedCount())
                .build();

        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int i, String s) {
                requestInfo.setTraceText(requestInfo.getTraceText() + ResourceText.text(new byte[]{}, ""));
                // The SDK error code is passed through unchanged and only the message gets a
                // prefix.
                callback.onAdLoadFailed(i, ResourceText.text(new byte[]{}, "") + s, requestInfo);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // On success the trace records how many ads came back. For example, asking for 3
                // and receiving 2 leaves the counts 3 and then 2 in the trace text.
                requestInfo.setTraceText(requestInfo.getTraceText() + ResourceText.text(new byte[]{}, "") + list.size());
                callback.onAdLoaded(toFeedAds(list, slot, requestInfo), requestInfo);
            }

        });

    }

    /**
     * Loads native express ads sized to the slot width, falling back to the full screen width. The
     * slot context must be an Activity because the wrappers are built with it.
     */
    @Override
    public void loadNativeExpressAd(final ABAdSlot slot, final AdRequestInfo requestInfo,
                                    final NativeExpressAdCallback callback) {

        if (!(slot.getContext() instanceof Activity)) {

            callback.onAdLoadFailed(AdConstants.requestErrorCode,
                    AdConstants.requestErrorMessage, requestInfo);
            return;

        }


        // Uses the constructor context here, not the slot context, to measure the screen.
        float screenWidth = UIUtils.getScreenWidthDp(context);
        // A slot width of 0 means full screen width. For example, width 0 on a 360dp-wide screen
        // requests 360; width 300 requests 300 regardless of the screen.
        float width = (slot.getWidth() != 0) ? slot.getWidth() : screenWidth;

        Map<AdPlatform, String> placementMap = slot.getUnionPlacementMap();
        String abPlatformId = slot.getAbPlatformId();
        String placementId = placementMap.get(AdPlatform.kTTPlatform);
        this.abPlatformId = abPlatformId;
        this.ttPlacementId = placementId;

        // Height is given as 0 with the chosen width, so this request fixes only the width.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, 0)
                .setAdCount(slot.getNeedCount())
                .build();

        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {

                callback.onAdLoadFailed(i, ResourceText.text(new byte[]{}, "") + s, requestInfo);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                // The slot's context, already checked to be an Activity, is the one handed to each
                // wrapper.
                callback.onAdLoaded(toExpressAds(list, slot.getContext(), slot, requestInfo), requestInfo);

            }

        });

    }

    /**
     * Linkage ads are not offered for this platform; the failure is reported synchronously and
     * placementIds is ignored.
     */
    @Override
    public void loadLinkageAd(List<String> placementIds, ABAdSlot slot, AdRequestInfo requestInfo, FeedAdCallback callback) {

        callback.onAdLoadFailed(AdConstants.requestErrorCode,
                AdConstants.requestErrorMessage, requestInfo);

    }

    /**
     * Loads a splash ad. Express slots ask for an ad the size of the screen (width in dp, height
     * from the Activity), other slots ask for a fixed 1080 by 1920 image. The slot's TT timeout is
     * handed to the SDK, and an SDK timeout is reported with the framework's timeout code instead
     * of the SDK's.
     */
    @Override
    public void loadSplashAd(final ABAdSlot slot, final AdRequestInfo requestInfo, final SplashAdCallback callback) {
        String placementId = slot.getUnionPlacementMap().get(AdPlatform.kTTPlatform);
        final String abPlatformId = slot.getAbPlatformId();

        // These are captured as finals because the listener below runs later and reads them.
        final boolean isExpress = slot.isExpress();
        final ViewGroup container = slot.getContainer();
        final Context context = slot.getContext();

        if (!(context instanceof Activity)) {

            callback.onAdLoadFailed(AdConstants.requestErrorCode,
                    AdConstants.requestErrorMessage, requestInfo);

            return;

        }

        this.abPlatformId = abPlatformId;
        this.ttPlacementId = placementId;

        AdSlot adSlot;

        if (isExpress) {

            float screenWidth = UIUtils.getScreenWidthDp(context);

            float splashHeight = UIUtils.getHeight((Activity) context);

            adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(screenWidth, splashHeight)
                    .build();

        } else {

            adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

        }

        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onAdLoadFailed(i, ResourceText.text(new byte[]{}, "") + s, requestInfo);
            }

            @Override
            public void onTimeout() {
                // Timeouts carry the framework's own code and message, so callers can tell them
                // apart from SDK errors.
                callback.onAdLoadFailed(AdConstants.timeoutErrorCode, ResourceText.text(new byte[]{}, "") + AdConstants.timeoutErrorMessage, requestInfo);
            }

            @Override
            public void onSplashAdLoad(final TTSplashAd ttSplashAd) {
                // The container is re-read from the slot: without one the wrapper is built with no
                // view to show in, otherwise the container captured before loading is passed
                // along.
                if (slot.getContainer() == null) {
                    callback.onAdLoaded(new SplashAdWrapper(ttSplashAd, abPlatformId, appId,
                            placementId, context, slot, requestInfo), requestInfo);
                } else {
                    callback.onAdLoaded(new SplashAdWrapper(ttSplashAd, abPlatformId, appId, placementId, context, container, slot, requestInfo), requestInfo);
                }

            }

        }, slot.getTTTimeout());
    }

    /**
     * Loads a banner through one of two SDK calls chosen by the slot's express flag. In both cases
     * the result is wrapped in a PangleBannerAd that gets the Activity, the container and
     * bannerDestroyer. Errors are forwarded with the SDK's code and message unchanged, with no
     * prefix.
     */
    @Override
    public void loadBannerAd(final ABAdSlot slot, final AdRequestInfo requestInfo, final BannerLoadListener callback) {
        final Context context = slot.getContext();

        if (!(context instanceof Activity)) {

            callback.onAdLoadFailed(AdConstants.requestErrorCode,
                    AdConstants.requestErrorMessage, requestInfo);

            return;

        }

        LogUtils.w(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, "") + slot.getWidth() + slot.getHeight(), true);
        String placementId = slot.getUnionPlacementMap().get(AdPlatform.kTTPlatform);
        abPlatformId = slot.getAbPlatformId();

        final boolean isExpress = slot.isExpress();

        final ViewGroup container = slot.getContainer();
        ttPlacementId = placementId;

        if (isExpress) {

            LogUtils.w(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, "") + slot.getWidth() + slot.getHeight(), true);

            // Express banners take the slot's width and height as floats, with no fallback when
            // either is 0.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(slot.getWidth(), slot.getHeight())
                    .build();

            ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    callback.onAdLoadFailed(i, s, requestInfo);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                    // Only the first express ad is used, even if the SDK returns more.
                    if (list.size() > 0) {
                        TTNativeExpressAd expressAd = list.get(0);
                        // The ad is rendered before the wrapper is built and handed to the
                        // callback.
                        expressAd.render();

                        callback.onAdLoaded(new PangleBannerAd(list.get(0), slot.getAbPlatformId(), appId,
                                placementId,
                                (Activity) context, container, isExpress, bannerDestroyer,
                                slot, requestInfo), requestInfo);

                        // Remembered after the callback so destroyBannerAd can release it. Only
                        // the latest express banner is kept; non-express banners are not stored
                        // here.
                        bannerExpressAd = list.get(0);

                    }

                }

            });

        } else {

            // Non-express banners take an image size in whole pixels, so fractional sizes are
            // truncated. For example, 320.7 by 50.9 becomes 320 by 50.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize((int) slot.getWidth(), (int) slot.getHeight())
                    .build();

            ttAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
                @Override
                public void onError(int i, String s) {
                    callback.onAdLoadFailed(i, s, requestInfo);
                }

                @Override
                public void onBannerAdLoad(TTBannerAd ad) {
                    PangleBannerAd pangleBannerAd = new PangleBannerAd(ad, slot.getAbPlatformId(), appId,
                            placementId,
                            (Activity) context, container, isExpress, bannerDestroyer, slot,
                            requestInfo);

                    callback.onAdLoaded(pangleBannerAd, requestInfo);

                }

            });

        }

    }

    /**
     * Most recent express banner loaded by loadBannerAd; null until one arrives.
     */
    private TTNativeExpressAd bannerExpressAd;

    /**
     * Destroys the last express banner if one has loaded. It does nothing before that, and nothing
     * for non-express banners.
     */
    @Override
    public void destroyBannerAd() {
        if (bannerExpressAd != null) {
            bannerExpressAd.destroy();
        }
    }

    /**
     * Chooses one of three SDK paths. A slot flagged as a new interstitial loads a full-screen
     * video using the slot size and orientation, wrapped in TTInterstitialAdapter. Otherwise an
     * express slot loads an interaction express ad and a plain slot loads an interaction ad, both
     * wrapped in TtInterstitialAdapter. Errors are forwarded unchanged.
     */
    @Override
    public void loadInterstitialAd(final ABAdSlot slot, final AdRequestInfo requestInfo, final InterstitialAdCallback callback) {
        final Context context = slot.getContext();

        if (!(context instanceof Activity)) {

            callback.onAdLoadFailed(AdConstants.requestErrorCode,
                    AdConstants.requestErrorMessage, requestInfo);

            return;

        }

        Map<AdPlatform, String> placementMap = slot.getUnionPlacementMap();
        boolean isExpress = slot.isExpress();
        String placementId = placementMap.get(AdPlatform.kTTPlatform);
        abPlatformId = slot.getAbPlatformId();
        ttPlacementId = placementId;

        // This check comes before the express flag, so a new-style interstitial ignores isExpress
        // entirely.
        if (slot.isNewInterstitialAd()) {

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setExpressViewAcceptedSize(slot.getWidth(), slot.getHeight())
                    .setSupportDeepLink(true)
                    .setOrientation(slot.getOrientation())
                    .build();

            ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

                @Override
                public void onError(int i, String s) {

                    callback.onAdLoadFailed(i, s, requestInfo);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    callback.onAdLoaded(new TTInterstitialAdapter(slot.getAbPlatformId(), appId, placementId, ttFullScreenVideoAd, slot.getContext(), slot, requestInfo), requestInfo);

                }

                // Cache notifications are not forwarded; the callback hears only about the load
                // and about errors.
                @Override
                public void onFullScreenVideoCached() {

                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                }

            });

            // Returning here keeps the interaction-ad paths below from also running for the same
            // request.
            return;

        }

        if (isExpress) {

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(slot.getWidth(), slot.getHeight())
                    .build();

            ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    callback.onAdLoadFailed(i, s, requestInfo);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                    if (list.size() > 0) {
                        // Only the first express ad is rendered and wrapped, matching the banner
                        // express path.
                        list.get(0).render();

                        callback.onAdLoaded(new TtInterstitialAdapter(list.get(0), slot.getAbPlatformId(), appId, placementId,
                                (Activity) context,
                                isExpress, slot, requestInfo), requestInfo);

                    }

                }

            });

        } else {

            // No size is set for plain interaction ads; only the placement and deep-link support
            // are sent.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .build();

            ttAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
                @Override
                public void onError(int i, String s) {
                    callback.onAdLoadFailed(i, s, requestInfo);

                }

                @Override
                public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {

                    callback.onAdLoaded(new TtInterstitialAdapter(ttInteractionAd, slot.getAbPlatformId(), appId, placementId, (Activity) context,
                            isExpress, slot, requestInfo), requestInfo);

                }

            });

        }

    }

    /**
     * This class keeps no interstitial reference, so there is nothing here to release.
     */
    @Override
    public void destroyInterstitialAd() {
    }


    /**
     * Loads a rewarded video. It needs an Activity context and non-null reward info, both checked
     * before any id is recorded. The reward name, amount, orientation and user id go into the
     * AdSlot, along with a JSON media-extra string that identifies the request. Express slots also
     * pass the reward info's width and height. Only the cached callback that carries the ad is
     * forwarded, as onAdRewardVideoCached.
     */
    @Override
    public void loadRewardVideoAd(final ABAdSlot slot, final AdRequestInfo requestInfo, final RewardLoadListener callback) {

        final Context context = slot.getContext();

        if (!(context instanceof Activity)) {

            callback.onAdLoadFailed(AdConstants.requestErrorCode,
                    AdConstants.requestErrorMessage, requestInfo);

            return;

        }

        final ABRewardInfo rewardInfo = slot.getRewardInfo();

        if (rewardInfo == null) {

            callback.onAdLoadFailed(AdConstants.requestErrorCode,
                    AdConstants.requestErrorMessage, requestInfo);

            return;

        }

        Map<AdPlatform, String> placementMap = slot.getUnionPlacementMap();

        String abPlatformId = slot.getAbPlatformId();
        boolean isExpress = slot.isExpress();
        String placementId = placementMap.get(AdPlatform.kTTPlatform);
        this.abPlatformId = abPlatformId;
        this.ttPlacementId = placementId;


        String uniqueId;

        // The slot's unique id takes priority; the reward info's user id is used only when the
        // slot has none.
        if (slot.getUniqueId() != null) {
            uniqueId = slot.getUniqueId();
        } else {
            uniqueId = rewardInfo.getRewardUserId();
        }

        Gson gson = new GsonBuilder().create();

        String extra;

        // Caller-supplied JSON takes priority; otherwise the reward info itself is serialised with
        // Gson.
        if (slot.getJsonParam() != null) {
            extra = slot.getJsonParam();
        } else {
            extra = gson.toJson(slot.getRewardInfo());
        }

        // The extra is stored as a string, so Gson writes it as an escaped JSON string inside
        // mediaExtra rather than as a nested object. For example, {"a":1} ends up as "{\"a\":1}".
        // HashMap does not fix the key order of the resulting JSON.
        Map<String, Object> map = new HashMap<>();
        map.put(ResourceText.text(new byte[]{}, ""), requestInfo.getRequestId());
        map.put(ResourceText.text(new byte[]{}, ""), requestInfo.getSessionId());
        map.put(ResourceText.text(new byte[]{}, ""), abPlatformId);
        map.put(ResourceText.text(new byte[]{}, ""), appId);
        map.put(ResourceText.text(new byte[]{}, ""), placementId);
        map.put(ResourceText.text(new byte[]{}, ""), extra);

        String mediaExtra = gson.toJson(map);
        LogUtils.e(ResourceText.text(new byte[]{}, "") + mediaExtra, true);

        AdSlot adSlot;

        if (isExpress) {
            // Express reward ads take their accepted size from the reward info, not from the
            // slot's width and height.
            adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setRewardName(rewardInfo.getRewardName())
                    .setRewardAmount(rewardInfo.getRewardAmount())
                    .setUserID(uniqueId)
                    .setExpressViewAcceptedSize(rewardInfo.getWidth(), rewardInfo.getHeight())
                    .setMediaExtra(mediaExtra)
                    .setOrientation(rewardInfo.getOrientation())
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setRewardName(rewardInfo.getRewardName())
                    .setRewardAmount(rewardInfo.getRewardAmount())
                    .setUserID(uniqueId)
                    .setMediaExtra(mediaExtra)
                    .setOrientation(rewardInfo.getOrientation())
                    .build();
        }


        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int i, String s) {
                callback.onAdLoadFailed(i, s, requestInfo);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                callback.onAdLoaded(new TTRewardVideoAdapter(abPlatformId, appId, placementId, ttRewardVideoAd, rewardInfo, (Activity) context, slot, requestInfo), requestInfo);

            }

            // The no-argument cache notification is ignored; only the overload below notifies the
            // caller.
            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

                callback.onAdRewardVideoCached();

            }

        });

    }

    /**
     * Loads draw-style express video ads without an Activity check. It requests
     * slot.getNeedCount() ads with both an express size from the slot and a fixed 640 by 320 image
     * size. Results pass through toDrawExpressAds, which also keeps them in drawExpressAds.
     */
    @Override
    public void loadDrawExpressAd(final ABAdSlot slot, final AdRequestInfo requestInfo, final DrawExpressAdCallback callback) {

        Map<AdPlatform, String> placementMap = slot.getUnionPlacementMap();
        String abPlatformId = slot.getAbPlatformId();
        String placementId = placementMap.get(AdPlatform.kTTPlatform);
        this.abPlatformId = abPlatformId;
        ttPlacementId = placementId;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setAdCount(slot.getNeedCount())
                .setExpressViewAcceptedSize(slot.getWidth(), slot.getHeight())
                .setImageAcceptedSize(640, 320)
                .build();

        ttAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onAdLoadFailed(i, s, requestInfo);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                callback.onAdLoaded(toDrawExpressAds(list, slot, requestInfo), requestInfo);
            }

        });
    }

    /**
     * Audio ads are not offered for this platform; failure is reported synchronously.
     */
    @Override
    public void loadAudioAd(ABAdSlot slot, AdRequestInfo requestInfo, AudioAdCallback callback) {

        callback.onAdLoadFailed(AdConstants.requestErrorCode,
                AdConstants.requestErrorMessage, requestInfo);

    }

    /**
     * Loads a full-screen video. It requires an Activity and a slot with non-zero width and
     * height, and both checks run before the ids are recorded, so a rejected call leaves the
     * previous ids in place. Express slots send the size and orientation; others send only the
     * orientation. The loaded ad is wrapped in TtFullScreenVideoAdapter with the slot's context.
     */
    @Override
    public void loadFullScreenVideoAd(final ABAdSlot slot, final AdRequestInfo requestInfo, final FullScreenAdCallback callback) {

        if (!(slot.getContext() instanceof Activity)) {

            callback.onAdLoadFailed(AdConstants.requestErrorCode,
                    AdConstants.requestErrorMessage, requestInfo);

            return;

        }

        Map<AdPlatform, String> placementMap = slot.getUnionPlacementMap();
        String abPlatformId = slot.getAbPlatformId();
        boolean isExpress = slot.isExpress();

        // Only carries the slot's orientation and size into the AdSlot builder below.
        final ABFullScreenInfo fullScreenInfo = new ABFullScreenInfo();

        fullScreenInfo.setOrientation(slot.getOrientation());
        fullScreenInfo.setWidth(slot.getWidth());
        fullScreenInfo.setHeight(slot.getHeight());

        // The size check applies even to non-express slots, whose AdSlot never uses the size. For
        // example, width 360 and height 0 fails here with the request error message plus a suffix.
        if (slot.getWidth() == 0 || slot.getHeight() == 0) {

            callback.onAdLoadFailed(AdConstants.requestErrorCode,
                    AdConstants.requestErrorMessage + ResourceText.text(new byte[]{}, ""), requestInfo);

            return;
        }

        String placementId = placementMap.get(AdPlatform.kTTPlatform);
        this.abPlatformId = abPlatformId;
        ttPlacementId = placementId;

        AdSlot adSlot;

        if (isExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setExpressViewAcceptedSize(fullScreenInfo.getWidth(), fullScreenInfo.getHeight())
                    .setSupportDeepLink(true)
                    .setOrientation(fullScreenInfo.getOrientation())
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setOrientation(fullScreenInfo.getOrientation())
                    .build();
        }

        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int i, String s) {

                callback.onAdLoadFailed(i, s, requestInfo);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

                callback.onAdLoaded(new TtFullScreenVideoAdapter(abPlatformId, appId, placementId, ttFullScreenVideoAd, slot.getContext(), slot, requestInfo), requestInfo);

            }

            // Both cache notifications are ignored; the callback learns only of the load or the
            // error.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

        });

    }

    /**
     * Identifies this factory as the TT platform to the framework.
     */
    @Override
    public PlatformType getPlatform() {
        return PlatformType.TT;
    }

    @Override
    public String getAppId() {
        return appId;
    }


}
