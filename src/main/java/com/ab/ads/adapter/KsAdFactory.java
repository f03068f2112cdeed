/*
 * Serves the AB ad factory interface by loading ads through KsAdSDK's load manager and wrapping
 * the results in the AB ad types. Each load method reads the KS placement ID from the slot's union
 * placement map and parses it to a long. It records that ID and the AB platform ID in fields
 * shared by all loads, so those fields always hold the latest request. It then builds a KsScene
 * and translates the SDK listener into the AB callback: SDK errors pass through with their code
 * and a prefixed message, and a null or empty result becomes errorCodeNoAd. Native, interstitial,
 * reward and full-screen loads first require an Activity context. Banner, linkage and audio
 * requests report errorCodeUnsupported at once.
 */
package com.ab.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.ads.AdConstants;
import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.abadinterface.ABFactoryPlatformInterface;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.BannerDestroyInterface;
import com.ab.ads.abadinterface.entity.ABAdSlot;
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
import com.adbright.commonlib.utils.DensityUtils;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads ads from the Kuaishou (KS) ad SDK and wraps them into the AB ad interfaces.
 */
public class KsAdFactory implements ABAdInternalFactory, ABFactoryPlatformInterface {
    private static final String TAG = com.absdkc.a(new byte[]{}, "");
    /**
     * The context given at construction; only loadDrawExpressAd hands this one to its wrappers,
     * while the other loads use the slot's context.
     */
    private Context context;
    private String appId;
    private String sharedAppId;
    private BannerDestroyInterface bannerDestroy;
    /**
     * Overwritten by every load call, so with overlapping requests these two hold whichever load
     * started last.
     */
    private String abPlatformId;
    private String platformAdId;
    /**
     * Each build method replaces its list with a new one, so a field holds only the most recent
     * batch.
     */
    private List<ABNativeExpressAd> feedAds;
    private List<ABDrawExpressVideoAd> drawAds;
    private List<ABNativeAd> nativeAds;

    public KsAdFactory(Context context, String appId, BannerDestroyInterface bannerDestroyInterface) {
        this.context = context;
        this.appId = appId;
        this.bannerDestroy = bannerDestroyInterface;
        // Read from shared preferences once, at construction.
        sharedAppId = SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S);
    }

    private List<ABNativeExpressAd> buildFeedAds(List<KsFeedAd> list, Context context,ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        // Returns null for a null list. The load callbacks only call these methods with a
        // non-empty list, so they always get a list with one wrapper per SDK ad.
        if (list == null) {
            return null;
        }
        feedAds = new ArrayList<>();
        for (KsFeedAd ksFeedAd : list) {
            // The KS placement string is looked up again for each wrapper instead of using the
            // parsed long.
            ABNativeExpressAd expressAd = new KsFeedAdWrapper(ksFeedAd,adSlot.getAbPlatformId(),appId,adSlot.getUnionPlacementMap().get(AdPlatform.kKSPlatform),context,adSlot,adRequestInfo);
            feedAds.add(expressAd);
        }
        return feedAds;
    }

    private List<ABDrawExpressVideoAd> buildDrawAds(List<KsDrawAd> list, Context context,ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        if (list == null) {
            return null;
        }
        drawAds = new ArrayList<>();
        for (KsDrawAd ksDrawAd : list) {
            ABDrawExpressVideoAd drawExpressVideoAd = new KsDrawAdWrapper(ksDrawAd,adSlot.getAbPlatformId(),appId,adSlot.getUnionPlacementMap().get(AdPlatform.kKSPlatform),context,adSlot,adRequestInfo);
            drawAds.add(drawExpressVideoAd);
        }
        return drawAds;
    }
    private List<ABNativeAd> buildNativeAds(List<KsNativeAd> list, Context context, ABAdSlot adSlot, AdRequestInfo adRequestInfo){
        if (list == null) {
            return null;
        }
        nativeAds = new ArrayList<>();
        for (KsNativeAd ksNativeAd : list) {
            ABNativeAd abNativeAd = new KsNativeAdAdapter(adSlot.getAbPlatformId(),appId,adSlot.getUnionPlacementMap().get(AdPlatform.kKSPlatform),ksNativeAd,context,adSlot,adRequestInfo);
            nativeAds.add(abNativeAd);
        }
        return nativeAds;
    }

    @Override
    public void loadNativeAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, final FeedAdCallback callback) {
        final Context context = adSlot.getContext();
        // A non-Activity context fails at once as unsupported, and no SDK request is made.
        if (!(context instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        int count = adSlot.getNeedCount();
        Map<AdPlatform, String> platformMap = adSlot.getUnionPlacementMap();
        String abPlatformId = adSlot.getAbPlatformId();
        // Long.parseLong throws NumberFormatException if the map has no KS entry or it is not
        // numeric. For example "10086" gives 10086L, and platformAdId becomes "10086".
        long placementId = Long.parseLong(platformMap.get(AdPlatform.kKSPlatform));
        this.abPlatformId = abPlatformId;
        this.platformAdId = String.valueOf(placementId);
        // adNum asks the SDK for up to the slot's needed count of ads in one request.
        KsScene scene = new KsScene.Builder(placementId).adNum(count).build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK error code is passed through unchanged, and the SDK message is appended
                // to a prefix from com.absdkc.a.
                callback.onAdLoadFailed(i,com.absdkc.a(new byte[]{}, "")+s,adRequestInfo);
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                // A null or empty result counts as no fill and is reported with errorCodeNoAd, not
                // as an SDK error.
                if (list != null && list.size() > 0){
                    callback.onAdLoaded(buildNativeAds(list,context,adSlot,adRequestInfo),adRequestInfo);
                }else {
                    callback.onAdLoadFailed(AdConstants.errorCodeNoAd, com.absdkc.a(new byte[]{}, "")+AdConstants.errorMsgNoAd,adRequestInfo);
                }
            }
        });
    }

    @Override
    public void loadNativeExpressAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, NativeExpressAdCallback callback) {
        // Unlike loadNativeAd, this path has no Activity check and uses whatever context the slot
        // holds.
        Map<AdPlatform, String> platformMap = adSlot.getUnionPlacementMap();
        Context context = adSlot.getContext();
        String abPlatformId = adSlot.getAbPlatformId();
        long placementId = Long.parseLong(platformMap.get(AdPlatform.kKSPlatform));
        this.abPlatformId = abPlatformId;
        this.platformAdId = String.valueOf(placementId);
        // The slot width is converted with DensityUtils.dip2px before it goes to the scene, and
        // adNum requests the needed count.
        KsScene ksScene = new KsScene.Builder(placementId)
                .width(DensityUtils.dip2px(context, adSlot.getWidth()))
                .adNum(adSlot.getNeedCount())
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(ksScene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onAdLoadFailed(i,com.absdkc.a(new byte[]{}, "")+s,adRequestInfo);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                if (list != null && list.size() > 0){
                    callback.onAdLoaded(buildFeedAds(list,context,adSlot,adRequestInfo),adRequestInfo);
                }else {
                    callback.onAdLoadFailed(AdConstants.errorCodeNoAd, com.absdkc.a(new byte[]{}, "")+AdConstants.errorMsgNoAd,adRequestInfo);
                }
            }
        });
    }

    @Override
    public void loadLinkageAd(List<String> list, ABAdSlot adSlot, AdRequestInfo adRequestInfo, FeedAdCallback feedCallback) {
        // Linkage ads are not offered on this platform; the callback fails at once.
        feedCallback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported,adRequestInfo);
    }

    @Override
    public void loadSplashAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, final SplashAdCallback callback) {
        Map<AdPlatform, String> platformMap = adSlot.getUnionPlacementMap();
        final ViewGroup container = adSlot.getContainer();
        final Context context = adSlot.getContext();
        String abPlatformId = adSlot.getAbPlatformId();
        long placementId = Long.parseLong(platformMap.get(AdPlatform.kKSPlatform));
        this.abPlatformId = abPlatformId;
        this.platformAdId = String.valueOf(placementId);
        // The splash scene carries only the placement ID, with no count or size.
        KsScene ksScene = new KsScene.Builder(placementId).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(ksScene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onAdLoadFailed(i,com.absdkc.a(new byte[]{}, "")+s,adRequestInfo);
            }
            @Override
            public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                // The container is read from the slot when the ad arrives. Without one, the
                // adapter is built without a container; otherwise the container captured at
                // request time is passed in.
                if (adSlot.getContainer() == null){
                    KsSplashAdapter splashAdapter = new KsSplashAdapter(ksSplashScreenAd,abPlatformId,appId,String.valueOf(placementId),adSlot.isFragmentShow(),context,adSlot,adRequestInfo);
                    callback.onAdLoaded(splashAdapter,adRequestInfo);
                }else {
                    KsSplashAdapter splashAdapter = new KsSplashAdapter(ksSplashScreenAd,abPlatformId,appId,String.valueOf(placementId),adSlot.isFragmentShow(),context,container,adSlot,adRequestInfo);
                    callback.onAdLoaded(splashAdapter,adRequestInfo);
                }
            }

            // The request result is ignored; only onError and the load callback reach the AB
            // callback.
            @Override
            public void onRequestResult(int i) {

            }
        });
    }

    @Override
    public void loadBannerAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, BannerLoadListener listener) {
        // Banners are not offered on this platform, so the listener fails at once.
        listener.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported,adRequestInfo);
    }
    @Override
    public void destroyBannerAd() {

    }


    @Override
    public void loadInterstitialAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, final InterstitialAdCallback callback) {
        // Interstitials need an Activity; the later (Activity) cast relies on this check.
        final Context context = adSlot.getContext();
        if (!(context instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        Map<AdPlatform, String> platformMap = adSlot.getUnionPlacementMap();
        long placementId = Long.parseLong(platformMap.get(AdPlatform.kKSPlatform));
        abPlatformId = adSlot.getAbPlatformId();
        platformAdId = String.valueOf(placementId);
        KsScene ksScene = new KsScene.Builder(placementId).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(ksScene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onAdLoadFailed(i,com.absdkc.a(new byte[]{}, "")+s,adRequestInfo);
            }
            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                if (list != null && list.size() > 0){
                    // Only the first interstitial in the list is wrapped; any others are ignored.
                    KsInterstitialAd interstitialAd = list.get(0);
                    KsInterstitialAdWrapper interstitialAdWrapper = new KsInterstitialAdWrapper(interstitialAd,adSlot.getAbPlatformId(),appId,String.valueOf(placementId),(Activity) context,adSlot,adRequestInfo);
                    callback.onAdLoaded(interstitialAdWrapper,adRequestInfo);
                }else {
                    callback.onAdLoadFailed(AdConstants.errorCodeNoAd,com.absdkc.a(new byte[]{}, "")+AdConstants.errorMsgNoAd,adRequestInfo);
                }
            }

            @Override
            public void onRequestResult(int i) {

            }
        });
    }

    @Override
    public void destroyInterstitialAd() {

    }

    @Override
    public void loadRewardVideoAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, final RewardLoadListener callback) {
        final Context context = adSlot.getContext();
        if (!(context instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        Map<AdPlatform, String> platformMap = adSlot.getUnionPlacementMap();
        String abPlatformId = adSlot.getAbPlatformId();
        long placementId = Long.parseLong(platformMap.get(AdPlatform.kKSPlatform));
        this.abPlatformId = abPlatformId;
        this.platformAdId = String.valueOf(placementId);
        // Builds the reward callback extra data the SDK carries with the ad.
        Gson gsonInline = new GsonBuilder().create();
        // uniqueId wins when set. Otherwise the reward info's user ID is used, so getRewardInfo()
        // must be non-null in that case.
        String extra = adSlot.getUniqueId() != null ? adSlot.getUniqueId() : adSlot.getRewardInfo().getRewardUserId();
        // A caller-given JSON parameter is used as is. Otherwise the reward info object is
        // serialized with Gson.
        String abJson = adSlot.getJsonParam() != null ? adSlot.getJsonParam() : gsonInline.toJson(adSlot.getRewardInfo());
        // Extra data handed back with the reward callback
        Map<String,Object> abMap = new HashMap<>();
        // The request, session, platform, app and placement IDs and the JSON from above go under
        // keys built by com.absdkc.a.
        abMap.put(com.absdkc.a(new byte[]{}, ""),adRequestInfo.getRequestId());
        abMap.put(com.absdkc.a(new byte[]{}, ""),adRequestInfo.getSessionId());
        abMap.put(com.absdkc.a(new byte[]{}, ""),abPlatformId);
        abMap.put(com.absdkc.a(new byte[]{}, ""),this.appId);
        abMap.put(com.absdkc.a(new byte[]{}, ""),this.platformAdId);
        abMap.put(com.absdkc.a(new byte[]{}, ""),abJson);
        // The whole map is turned into one JSON string, so it travels as a single string value
        // inside the scene's extra data.
        String extraDate = gsonInline.toJson(abMap);
        Map<String,String> map = new HashMap<>();
        // The outer map holds two entries, the user value and that JSON string; it is given to the
        // scene through rewardCallbackExtraData.
        map.put(com.absdkc.a(new byte[]{}, ""),extra);
        map.put(com.absdkc.a(new byte[]{}, ""),extraDate);
        // The slot orientation goes into the scene here, unlike the full-screen load, which passes
        // it to the wrapper.
        KsScene ksScene = new KsScene.Builder(placementId)
                .screenOrientation(adSlot.getOrientation())
                .rewardCallbackExtraData(map)
                .build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onAdLoadFailed(i,com.absdkc.a(new byte[]{}, "")+s,adRequestInfo);
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                if (list != null && list.size() > 0){
                    // Only the first reward ad is wrapped. It gets the slot's reward info and the
                    // Activity checked earlier.
                    KsRewardVideoAdAdapter rewardVideoAdAdapter = new KsRewardVideoAdAdapter(list.get(0),abPlatformId,appId,String.valueOf(placementId),adSlot.getRewardInfo(),(Activity) context,adSlot,adRequestInfo);
                    callback.onAdLoaded(rewardVideoAdAdapter,adRequestInfo);
                    // The cached notice is sent right after onAdLoaded, in that order, and from
                    // the same SDK load callback.
                    callback.onAdRewardVideoCached();
                }else {
                    callback.onAdLoadFailed(AdConstants.errorCodeNoAd,com.absdkc.a(new byte[]{}, "")+AdConstants.errorMsgNoAd,adRequestInfo);
                }
            }

            @Override
            public void onRequestResult(int i) {

            }
        });
    }

    @Override
    public void loadFullScreenVideoAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, final FullScreenAdCallback callback) {
        final Context context = adSlot.getContext();
        if (!(context instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
            return;
        }
        Map<AdPlatform, String> platformMap = adSlot.getUnionPlacementMap();
        String abPlatformId = adSlot.getAbPlatformId();
        long placementId = Long.parseLong(platformMap.get(AdPlatform.kKSPlatform));
        this.abPlatformId = abPlatformId;
        this.platformAdId = String.valueOf(placementId);
        KsScene scene = new KsScene.Builder(placementId).build();
        // The full-screen flow matches the interstitial one: Activity check, a bare scene, and
        // only the first ad in the result used.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onAdLoadFailed(i,com.absdkc.a(new byte[]{}, "")+s,adRequestInfo);
            }
            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                if (list != null && list.size() > 0){
                    // The orientation goes to the wrapper rather than to the scene.
                    KsFullScreenAdWrapper fullScreenAd = new KsFullScreenAdWrapper(abPlatformId,appId,String.valueOf(placementId),list.get(0),adSlot.getOrientation(),(Activity) context,adSlot,adRequestInfo);
                    callback.onAdLoaded(fullScreenAd,adRequestInfo);
                }else {
                    callback.onAdLoadFailed(AdConstants.errorCodeNoAd,com.absdkc.a(new byte[]{}, "")+AdConstants.errorMsgNoAd,adRequestInfo);
                }
            }
            @Override
            public void onRequestResult(int i) {

            }
        });
    }

    @Override
    public void loadDrawExpressAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, final DrawExpressAdCallback callback) {
        // No Activity check here; any slot context is accepted.
        Map<AdPlatform, String> platformMap = adSlot.getUnionPlacementMap();
        String abPlatformId = adSlot.getAbPlatformId();
        long placementId = Long.parseLong(platformMap.get(AdPlatform.kKSPlatform));
        this.abPlatformId = abPlatformId;
        this.platformAdId = String.valueOf(placementId);
        // adNum requests the slot's needed count, and each draw ad returned becomes its own
        // wrapper.
        KsScene scene = new KsScene.Builder(placementId).adNum(adSlot.getNeedCount()).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onAdLoadFailed(i,com.absdkc.a(new byte[]{}, "")+s,adRequestInfo);
            }

            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                // Uses the factory's own context, not the slot's
                if (list != null && list.size() > 0){
                    callback.onAdLoaded(buildDrawAds(list,context,adSlot,adRequestInfo),adRequestInfo);
                }else {
                    callback.onAdLoadFailed(AdConstants.errorCodeNoAd,com.absdkc.a(new byte[]{}, "")+AdConstants.errorMsgNoAd,adRequestInfo);
                }
            }
        });
    }

    @Override
    public void loadAudioAd(ABAdSlot adSlot, AdRequestInfo adRequestInfo, AudioAdCallback callback) {
        // Audio ads are not offered on this platform, so the callback fails at once.
        callback.onAdLoadFailed(AdConstants.errorCodeUnsupported, AdConstants.errorMsgUnsupported, adRequestInfo);
    }

    @Override
    public PlatformType getPlatform() {
        // Identifies this factory as the KS platform; getAppId below returns the app ID given to
        // the constructor.
        return PlatformType.KS;
    }

    @Override
    public String getAppId() {
        return appId;
    }

}
