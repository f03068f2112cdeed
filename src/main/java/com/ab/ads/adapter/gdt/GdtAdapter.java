/*
 * Adapts the GDT ad SDK to this library's internal ad factory. Each load method looks up the GDT
 * placement id in the slot's union placement map and builds the matching SDK object with an
 * anonymous listener. It returns a Gdt wrapper through the caller's callback and forwards later
 * SDK events to that wrapper's interaction listener. Clicks are reported through
 * reporter.reportClick and reportEvent; exposures put a report entity on the request info and call
 * loadHelper, and response() sends that entity on a 109 answer. Every load overwrites the shared
 * abPlatformId and gdtPlacementId fields, and interstitial and full-screen loads share iad.
 */
package com.ab.ads.adapter.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsdk.ads.AdConstants;
import com.adsdk.ads.AdManager;
import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.abadinterface.ABFactoryPlatformInterface;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.BannerDestroyInterface;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSize;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABFullScreenInfo;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.ABFullScreenVideoListener;
import com.ab.ads.abadinterface.listener.adlistener.ABNativeExpressAdInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABSplashInteractionListener;
import com.ab.ads.abadinterface.listener.internal.AudioAdCallback;
import com.ab.ads.abadinterface.listener.internal.BannerLoadListener;
import com.ab.ads.abadinterface.listener.internal.DrawExpressAdCallback;
import com.ab.ads.abadinterface.listener.internal.FeedAdCallback;
import com.ab.ads.abadinterface.listener.internal.FullScreenAdCallback;
import com.ab.ads.abadinterface.listener.internal.InterstitialAdCallback;
import com.ab.ads.abadinterface.listener.internal.NativeExpressAdCallback;
import com.ab.ads.abadinterface.listener.internal.RewardLoadListener;
import com.ab.ads.abadinterface.listener.internal.SplashAdCallback;
import com.ab.ads.adapter.AdReporter;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.gdt.GdtAdManager;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves every ad type for a single GDT app id. The load methods return at once, and
 * their results arrive later through SDK listener callbacks. Each callback closes over the slot,
 * request info and caller callback of the load that created it.
 */
public class GdtAdapter
        implements ABAdInternalFactory, ABFactoryPlatformInterface, AdCallback {
    /**
     * Adapter-wide context, used by loadNativeAd, loadNativeExpressAd and loadDrawExpressAd. The
     * splash, banner, interstitial, reward and full-screen loads take their Activity from the slot
     * instead.
     */
    private Context context;

    /**
     * GDT app id given at construction. It is returned by getAppId and copied into every wrapper,
     * every click report and every entity that reportEvent sends.
     */
    private String appId;

    //广点通广告位id
    private String gdtPlacementId;

    private String savedAppId;

    /**
     * Express-ad loader from the latest loadNativeExpressAd call; each call replaces it.
     */
    private NativeExpressAD nativeExpressAd;

    private static final String logTag = com.absdkd.a(new byte[]{}, "");

    /**
     * Platform id of the most recent load. Each load method overwrites it before building its SDK
     * object. The converters and wrappers read whatever value it holds at the moment they run.
     */
    private String abPlatformId;

    /**
     * Gets setIsDestroy(true) when a banner reports onADClosed. It may be null, which the banner
     * listener checks before calling it.
     */
    private BannerDestroyInterface destroyCallback;
    /**
     * Splash SDK object from the latest loadSplashAd; the same object is also bound into that
     * load's GdtSplashAd wrapper.
     */
    private SplashAD splashAd;

    /**
     * The one banner view this adapter keeps. loadBannerAd detaches and destroys the previous view
     * before creating the next one, and destroyBannerAd destroys the current view.
     */
    private UnifiedBannerView bannerView;

    /**
     * Shared by loadInterstitialAd and loadFullScreenVideoAd, so it holds whichever of the two ran
     * last. destroyInterstitialAd and the full-screen media listener both act on that current
     * value.
     */
    private UnifiedInterstitialAD iad;

    /**
     * Reward SDK object from the latest loadRewardVideoAd; it is also handed to that load's
     * GdtRewardVideoAd wrapper.
     */
    private RewardVideoAD rewardVideoAD;

    /**
     * Used by both loadNativeAd and loadDrawExpressAd; each call replaces it with a new loader.
     */
    private NativeUnifiedAD nativeUnifiedAd;

    /**
     * Holds the callback of the latest full-screen load that passed the size check. It is set
     * before the Activity check runs.
     */
    private ABFullScreenVideoListener fullScreenListener;

    //report
    private final AdReporter reporter;

    /**
     * Scratch holder for the entity of the latest event. Every exposure, click, reward and
     * completion callback assigns a fresh entity here before filling and sending it, so no data
     * carries over from one event to the next.
     */
    private AdReportEntity reportEntity;

    /**
     * Built with this adapter passed in, and this adapter implements AdCallback. Exposure
     * callbacks call its reportUnionAdEvent, and response() handles answers of service type 109
     * that carry a request-info tag.
     */
    private AdManager loadHelper;

    /**
     * Stores the context, app id and banner destroy hook, and reads the saved app id from shared
     * preferences. It takes the reporter from the GdtAdManager singleton; reportEvent later
     * fetches the reporter from that singleton again instead of using this field.
     */
    public GdtAdapter(Context context, String appId, BannerDestroyInterface destroyCallback) {
        this.context = context;
        this.appId = appId;
        this.destroyCallback = destroyCallback;
        this.savedAppId = SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S);
        reporter = GdtAdManager.getInstance().getReporter();
        loadHelper = new AdManager(this);
    }

    /**
     * Wraps each unified native item in a GdtNativeAd that carries the current abPlatformId, appId
     * and gdtPlacementId. A null list yields null, not an empty list; an empty list yields an
     * empty list.
     */
    private List<ABNativeAd> convertNativeAds(List<NativeUnifiedADData> ads, ABAdSlot slot, AdRequestInfo info) {
        if (ads == null) return null;

        List<ABNativeAd> nativeAds = new ArrayList<>();

        for (NativeUnifiedADData data :
                ads) {
            GdtNativeAd nativeAd =
                    new GdtNativeAd(data, abPlatformId, appId, gdtPlacementId, slot, info);
            nativeAds.add(nativeAd);
        }
        return nativeAds;
    }


    /**
     * Wraps each express view in a GdtNativeExpressAd and adds it to both the returned list and
     * expressAds. expressAds is the list that the exposure, click and close callbacks search by
     * view, so only wrappers added here can be found. A null input returns null and leaves
     * expressAds unchanged.
     */
    private List<ABNativeExpressAd> convertExpressAds(List<NativeExpressADView> ads,ABAdSlot slot, AdRequestInfo info, List<ABNativeExpressAd> expressAds) {
        if (ads == null) return null;

        List<ABNativeExpressAd> nativeExpressAds = new ArrayList<>();
        for (NativeExpressADView ad :
                ads) {
            LogUtils.e(com.absdkd.a(new byte[]{}, "")+ad,true);
            GdtNativeExpressAd nativeExpressAd = new GdtNativeExpressAd(ad, abPlatformId, appId, gdtPlacementId,slot,info);
            // The listener lookups match wrappers by comparing getABNativeExpressView() with the
            // view the SDK passes into each callback.
            nativeExpressAd.setExpressView(ad);
            expressAds.add(nativeExpressAd);
            nativeExpressAds.add(nativeExpressAd);
        }

        return nativeExpressAds;
    }

    /**
     * Wraps each unified item in an AdItemData for draw video ads. It passes the requested size,
     * the adapter context and the item itself twice. A null input gives null.
     */
    private List<ABDrawExpressVideoAd> convertDrawAds(List<NativeUnifiedADData> ads, ABAdSize size, ABAdSlot slot, AdRequestInfo adRequestInfo) {
        if (ads == null) return null;

        List<ABDrawExpressVideoAd> nativeAds = new ArrayList<>();
        for (NativeUnifiedADData ad :
                ads) {
            nativeAds.add(new AdItemData(ad,abPlatformId, appId,gdtPlacementId,size,context,ad,slot,adRequestInfo));
        }
        return nativeAds;
    }


    /**
     * Loads getNeedCount() unified native items for the slot's GDT placement and hands them,
     * wrapped by convertNativeAds, to the feed callback. Failures pass the SDK error code and
     * message through unchanged.
     */
    @Override
    public void loadNativeAd(ABAdSlot placementCodeSlot, AdRequestInfo adRequestInfo, FeedAdCallback callback) {

        Map<AdPlatform, String> idMap = placementCodeSlot.getUnionPlacementMap();

        // A slot without a GDT entry gives a null id here, which is passed to the SDK as is.
        String gdtId = idMap.get(AdPlatform.kGDTPlatform);
        this.abPlatformId = placementCodeSlot.getAbPlatformId();
        // gdtPlacementId is assigned only after loadData is issued. The wrappers built in
        // onADLoaded therefore take the field's value at callback time, which is this load's id
        // unless another load has overwritten it in the meantime.
        nativeUnifiedAd = new NativeUnifiedAD(context, gdtId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {

                callback.onAdLoaded(convertNativeAds(list, placementCodeSlot,adRequestInfo), adRequestInfo);
            }

            // 加载广告失败
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), adError.getErrorMsg(), true);
                callback.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg(), adRequestInfo);
            }
        });

        // getNeedCount() goes straight to the SDK. Unlike the express path, the returned list is
        // not cut to that count.
        nativeUnifiedAd.loadData(placementCodeSlot.getNeedCount());

        //报数使用
        this.gdtPlacementId = gdtId;
    }

    /**
     * Loads template-rendered native ads. Width comes from the slot and height is always
     * automatic. The result is cut to getNeedCount(), and each view's exposure, click and close
     * events are routed to the wrapper whose view matches.
     */
    @Override
    public void loadNativeExpressAd(ABAdSlot placementCodeSlot, AdRequestInfo adRequestInfo, NativeExpressAdCallback expressAdCallback) {
        Map<AdPlatform, String> idMap = placementCodeSlot.getUnionPlacementMap();
        String gdtId = idMap.get(AdPlatform.kGDTPlatform);
        this.abPlatformId =  placementCodeSlot.getAbPlatformId();

        //报数使用
        this.gdtPlacementId = gdtId;
        // Per-load list that convertExpressAds fills and this load's listener callbacks search.
        // Each call gets its own list, so lookups never see views from another load.
        final List<ABNativeExpressAd> expressAds = new ArrayList<>();

        ADSize adSize;
        // A width of 0 means unset and requests full width; any other width is cast to int.
        if (placementCodeSlot.getWidth()!=0) {
            adSize = new ADSize((int) placementCodeSlot.getWidth(), ADSize.AUTO_HEIGHT);
        }else {
            adSize  = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        }
        this.nativeExpressAd =
                new NativeExpressAD(context, adSize, gdtId
                        , new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        // When the SDK returns more views than requested, only the first
                        // getNeedCount() are wrapped. For example, needCount 2 with 4 views keeps
                        // indices 0 and 1. The other two never enter expressAds, so their events
                        // find no wrapper.
                        if (adList.size()>placementCodeSlot.getNeedCount()){
                            List<NativeExpressADView> reList = new ArrayList<>();
                            for (int i = 0; i < placementCodeSlot.getNeedCount(); i++) {
                                reList.add(adList.get(i));
                            }
                            expressAdCallback.onAdLoaded(convertExpressAds(reList, placementCodeSlot,adRequestInfo, expressAds), adRequestInfo);
                        }else {
                        expressAdCallback.onAdLoaded(convertExpressAds(adList,placementCodeSlot,adRequestInfo, expressAds), adRequestInfo);
                    }}

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        LogUtils.e(com.absdkd.a(new byte[]{}, ""), true);
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        LogUtils.e(com.absdkd.a(new byte[]{}, ""), true);
                    }

                    @Override
                    public void onADExposure(NativeExpressADView view) {
                        LogUtils.e(com.absdkd.a(new byte[]{}, ""), true);
                        // Linear search by view equality. A view with no wrapper leaves
                        // expressAdTemp null and is only logged, but it still produces the
                        // exposure report below.
                        GdtNativeExpressAd expressAdTemp = null;
                        for (int i = 0; i < expressAds.size(); i++) {
                            LogUtils.e(com.absdkd.a(new byte[]{}, "")+expressAds.get(i).getABNativeExpressView(), true);
                            LogUtils.e(com.absdkd.a(new byte[]{}, "")+view, true);
                            if (expressAds.get(i).getABNativeExpressView().equals(view)) {
                                expressAdTemp = (GdtNativeExpressAd) expressAds.get(i);
                                break;
                            }
                        }

                        if (expressAdTemp==null){
                            LogUtils.e(com.absdkd.a(new byte[]{}, ""), true);
                        }
                        if (expressAdTemp != null) {
                                ABNativeExpressAdInteractionListener interactionListener = expressAdTemp.getInteractionListener();
                                if(interactionListener!=null){
                                interactionListener.onADShow(expressAdTemp);
                            }
                            LogUtils.e(com.absdkd.a(new byte[]{}, ""), true);
                        }

                        //透传AdReportEntity
                        reportEntity = new AdReportEntity();
                        reportEntity.setAbPlatformId(placementCodeSlot.getAbPlatformId());
                        reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                        reportEntity.setPlacementId(gdtId);
                        reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                        // The entity is stored on adRequestInfo because response() reads it back
                        // from its request-info tag and sends it when loadHelper answers with
                        // service type 109. Express exposures are reported with the NATIVE_AD ad
                        // type.
                        adRequestInfo.setReportEntity(reportEntity);
                        //广告真正曝光 通知结果报数
                        loadHelper.reportUnionAdEvent(placementCodeSlot.getAbPlatformId(), appId, gdtId, PlatformType.GDT.getPlatformType(), AdType.NATIVE_AD.getAdType(), adRequestInfo);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        GdtNativeExpressAd expressAdTemp = null;
                        for (int i = 0; i < expressAds.size(); i++) {
                            if (expressAds.get(i).getABNativeExpressView().equals(nativeExpressADView)) {
                                expressAdTemp = (GdtNativeExpressAd) expressAds.get(i);
                                break;
                            }
                        }


                        // A missing wrapper skips only the listener call. The click is still
                        // reported twice: once through reporter.reportClick and once through
                        // reportEvent with a CLICK entity.
                        if (expressAdTemp != null) {
                            ABNativeExpressAdInteractionListener interactionListener = expressAdTemp.getInteractionListener();
                            if(interactionListener!=null){
                                interactionListener.onADClicked(expressAdTemp,new ABAdNativeData());
                            }
                        }

                        //上报 点击
                        reporter.reportClick(placementCodeSlot.getAbPlatformId(), appId, gdtId, PlatformType.GDT.getPlatformType(),
                                AdType.NATIVE_AD.getAdType(), adRequestInfo);

                        reportEntity = new AdReportEntity();
                        reportEntity.setAbPlatformId(placementCodeSlot.getAbPlatformId());
                        reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                        reportEntity.setPlacementId(gdtId);
                        reportEntity.setReportType(ReportType.CLICK.getReportType());
                        reportEvent(reportEntity, adRequestInfo);
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        GdtNativeExpressAd expressAdTemp = null;
                        for (int i = 0; i < expressAds.size(); i++) {
                            if (expressAds.get(i).getABNativeExpressView().equals(nativeExpressADView)) {
                                expressAdTemp = (GdtNativeExpressAd) expressAds.get(i);
                                break;
                            }
                        }

                        // A close reaches only the wrapper's listener. No report is sent, and the
                        // wrapper stays in expressAds.
                        if (expressAdTemp != null) {
                            ABNativeExpressAdInteractionListener interactionListener = expressAdTemp.getInteractionListener();
                            if(interactionListener!=null){
                                interactionListener.onADClosed(expressAdTemp);
                            }
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        LogUtils.w(com.absdkd.a(new byte[]{}, ""), String.format(
                                com.absdkd.a(new byte[]{}, ""),
                                adError.getErrorCode(),
                                adError.getErrorMsg()), true);
                        // The SDK's code and message are logged, then forwarded unchanged to the
                        // load callback.
                        expressAdCallback.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg(), adRequestInfo);
                    }
                });
        // Asks for getNeedCount() ads; the cut in onADLoaded handles the SDK returning more than
        // that.
        this.nativeExpressAd.loadAD(placementCodeSlot.getNeedCount());
    }

    /**
     * Linkage ads have no GDT path here. The callback fails synchronously with the shared
     * AdConstants error code and message before this method returns.
     */
    @Override
    public void loadLinkageAd(List<String> adIds, ABAdSlot placementCodeSlot, AdRequestInfo adRequestInfo, FeedAdCallback callback) {
        callback.onAdLoadFailed(AdConstants.errorCode, AdConstants.errorMsg, adRequestInfo);
    }

    /**
     * Fetches a splash ad without showing it. The SDK needs an Activity, and the container comes
     * from the slot or is a new full-size FrameLayout. The GdtSplashAd wrapper is returned through
     * onADLoaded and later receives the dismiss, show, click and exposure events.
     */
    @Override
    public void loadSplashAd(ABAdSlot placementCodeSlot, AdRequestInfo adRequestInfo, SplashAdCallback callback) {
        Context context = placementCodeSlot.getContext();
        // A non-Activity context, including null, fails the load at once, since the SplashAD
        // constructor below takes an Activity.
        if (!(context instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCode, AdConstants.errorMsg, adRequestInfo);
            return;
        }
        Map<AdPlatform, String> idMap = placementCodeSlot.getUnionPlacementMap();
        // This local shadows the abPlatformId field. The listener closes over the local, so its
        // reports keep this load's id even if a later load rewrites the field.
        String abPlatformId = placementCodeSlot.getAbPlatformId();
        ViewGroup container;
        if (placementCodeSlot.getContainer() == null) {
            container = new FrameLayout(context);
            container.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            container = placementCodeSlot.getContainer();
        }
        String adPlatFormID = idMap.get(AdPlatform.kGDTPlatform);

        //同步gdtPlacementId到属性
        this.abPlatformId = abPlatformId;
        this.gdtPlacementId = adPlatFormID;



        // The wrapper is built with its own fresh FrameLayout, separate from container. The click
        // callback passes container, not this layout, to the listener.
        FrameLayout tempcontainer = new FrameLayout(context);
        GdtSplashAd gdtSplashAd = new GdtSplashAd(tempcontainer, abPlatformId, appId, gdtPlacementId, adRequestInfo);


        splashAd = new SplashAD((Activity) context, adPlatFormID, new SplashADListener() {
            @Override
            public void onADDismissed() {
                ABSplashInteractionListener interactionListener = gdtSplashAd.getInteractionListener();
                if (interactionListener != null) {
                    LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
                    interactionListener.onAdDismiss();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                callback.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg(), adRequestInfo);
            }

            @Override
            public void onADPresent() {
                LogUtils.e(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
                if (gdtSplashAd.getInteractionListener() != null) {
                    gdtSplashAd.getInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                ABSplashInteractionListener interactionListener = gdtSplashAd.getInteractionListener();
                if (interactionListener != null) {
                    LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
                    interactionListener.onAdClicked(container, new ABAdNativeData());
                }

                //上报 点击
                reporter.reportClick(abPlatformId, appId, adPlatFormID, PlatformType.GDT.getPlatformType(),
                        AdType.SPLASH_AD.getAdType(), adRequestInfo);

                reportEntity = new AdReportEntity();
                reportEntity.setAbPlatformId(placementCodeSlot.getAbPlatformId());
                reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                reportEntity.setPlacementId(adPlatFormID);
                reportEntity.setReportType(ReportType.CLICK.getReportType());
                reportEvent(reportEntity, adRequestInfo);
            }

            @Override
            public void onADExposure() {
                // Splash exposure calls onAdExposure on the listener; onAdShow is called
                // separately from onADPresent.
                LogUtils.e(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
                if (gdtSplashAd.getInteractionListener() != null) {
                    gdtSplashAd.getInteractionListener().onAdExposure();
                }

                //透传AdReportEntity
                reportEntity = new AdReportEntity();
                reportEntity.setAbPlatformId(placementCodeSlot.getAbPlatformId());
                reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                reportEntity.setPlacementId(adPlatFormID);
                reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                adRequestInfo.setReportEntity(reportEntity);
                //广告真正曝光 通知结果报数
                loadHelper.reportUnionAdEvent(abPlatformId, appId, adPlatFormID, PlatformType.GDT.getPlatformType(), AdType.SPLASH_AD.getAdType(), adRequestInfo);
            }

            @Override
            public void onADTick(long l) {
            }

            // Success is reported only here, after the fetch completes. Showing and exposure reach
            // the wrapper later through their own callbacks.
            @Override
            public void onADLoaded(long l) {
                LogUtils.e(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
                callback.onAdLoaded(gdtSplashAd, adRequestInfo);
            }
        }, placementCodeSlot.getGDTTimeout());
        // fetchAdOnly loads without displaying. bindAd then hands the SDK object and the container
        // to the wrapper that onADLoaded returns.
        splashAd.fetchAdOnly();
        gdtSplashAd.bindAd(splashAd, container);
    }

    /**
     * Builds a unified banner for the slot's container. It requires an Activity, replaces any
     * earlier banner view, binds the new view to a GdtBannerAd with the slot's width and height,
     * and then starts loading. Unlike loadInterstitialAd, a null container does not fail the load;
     * it is passed as is to bindBannerView and to the show and click callbacks.
     */
    @Override
    public void loadBannerAd(ABAdSlot placementCodeSlot, AdRequestInfo adRequestInfo, BannerLoadListener callback) {
        LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
        Context context = placementCodeSlot.getContext();
        if (!(context instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCode, AdConstants.errorMsg, adRequestInfo);
            return;
        }

        Map<AdPlatform, String> idMap = placementCodeSlot.getUnionPlacementMap();
        String gdtId = idMap.get(AdPlatform.kGDTPlatform);

        ViewGroup container = placementCodeSlot.getContainer();
        //同步gdtPlacementId到属性
        this.abPlatformId = placementCodeSlot.getAbPlatformId();
        this.gdtPlacementId = gdtId;



        // Only one banner exists at a time. The previous view is removed from its parent, if it
        // has one, and destroyed before the field is replaced.
        if (bannerView != null) {
            if (bannerView.getParent() != null) ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView.destroy();
        }
        // GdtBannerAd reads the abPlatformId and gdtPlacementId fields set just above. The banner
        // view uses that same gdtPlacementId, which equals the local gdtId at this point.
        GdtBannerAd bannerAd = new GdtBannerAd(abPlatformId, appId, gdtPlacementId, adRequestInfo);
        bannerView = new UnifiedBannerView((Activity) context, gdtPlacementId, new UnifiedBannerADListener() {

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
                callback.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg(), adRequestInfo);
            }

            @Override
            public void onADReceive() {
                // onADReceive is the banner's only success signal. It returns the wrapper, which
                // is already bound to the view.
                callback.onAdLoaded(bannerAd, adRequestInfo);
            }

            @Override
            public void onADExposure() {
                if (bannerAd.getInteractionListener() != null) {
                    // Banner and interstitial show and click callbacks pass the container and the
                    // kWeb interact type to the listener.
                    bannerAd.getInteractionListener().onAdShow(container, AdInteractType.kWeb);
                }

                //透传AdReportEntity
                reportEntity = new AdReportEntity();
                reportEntity.setAbPlatformId(placementCodeSlot.getAbPlatformId());
                reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                reportEntity.setPlacementId(gdtId);
                reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                adRequestInfo.setReportEntity(reportEntity);
                //广告真正曝光 通知结果报数
                loadHelper.reportUnionAdEvent(placementCodeSlot.getAbPlatformId(), appId, gdtId, PlatformType.GDT.getPlatformType(), AdType.BANNER_AD.getAdType(), adRequestInfo);
            }

            @Override
            public void onADClosed() {
                if (bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onClose();
                }
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
                // After the wrapper's onClose, setIsDestroy(true) is called on the destroy hook.
                // The view itself is left for destroyBannerAd or the next loadBannerAd to destroy.
                if (destroyCallback != null) {
                    destroyCallback.setIsDestroy(true);
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClicked() {
                if (bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onAdClicked(container, AdInteractType.kWeb,new ABAdNativeData());
                }

                //上报 点击
                reporter.reportClick(placementCodeSlot.getAbPlatformId(), appId, gdtId, PlatformType.GDT.getPlatformType(),
                        AdType.BANNER_AD.getAdType(), adRequestInfo);

                reportEntity = new AdReportEntity();
                reportEntity.setAbPlatformId(placementCodeSlot.getAbPlatformId());
                reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                reportEntity.setPlacementId(gdtId);
                reportEntity.setReportType(ReportType.CLICK.getReportType());
                reportEvent(reportEntity, adRequestInfo);

            }

            @Override
            public void onADCloseOverlay() {

            }

            @Override
            public void onADOpenOverlay() {

            }
        });
        // Width and height are copied from the slot as they are; zero values pass through
        // unchanged.
        ABAdSize size = new ABAdSize();
        size.setWidth(placementCodeSlot.getWidth());
        size.setHeight(placementCodeSlot.getHeight());
        // The view is bound to the wrapper and container before loadAD, so onADReceive hands back
        // a wrapper that already holds it. The refresh interval is set to 0 after the load starts.
        bannerAd.bindBannerView(bannerView, container, (Activity) context, size);
        bannerView.loadAD();
        bannerView.setRefresh(0);

    }

    /**
     * Destroys the current banner view, if there is one. It does not detach the view from its
     * parent or clear the field.
     */
    @Override
    public void destroyBannerAd() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Loads a unified interstitial; it needs an Activity context and a non-null container. The
     * show and click events pass that container to the wrapper's listener. The SDK object goes
     * into the shared iad field and into the GdtInterstitialAd, which onADReceive returns.
     */
    @Override
    public void loadInterstitialAd(ABAdSlot placementCodeSlot, AdRequestInfo adRequestInfo, InterstitialAdCallback callback) {
        //构建插屏广告对象
        Context context = placementCodeSlot.getContext();
        if (!(context instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCode, AdConstants.errorMsg, adRequestInfo);
            return;
        }
        ViewGroup container = placementCodeSlot.getContainer();
        if (container == null) {
            callback.onAdLoadFailed(AdConstants.errorCode, AdConstants.errorMsg, adRequestInfo);
            return;
        }

        Map<AdPlatform, String> idMap = placementCodeSlot.getUnionPlacementMap();
        String gdtId = idMap.get(AdPlatform.kGDTPlatform);

        //同步gdtPlacementId到属性
        this.abPlatformId = placementCodeSlot.getAbPlatformId();
        this.gdtPlacementId = gdtId;



        GdtInterstitialAd gdtInterstitialAd = new GdtInterstitialAd(abPlatformId, appId, gdtPlacementId, adRequestInfo);
        UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
                callback.onAdLoaded(gdtInterstitialAd, adRequestInfo);
            }

            @Override
            public void onVideoCached() {
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
            }

            @Override
            public void onNoAD(AdError adError) {
                // The failure reaches the callback first; the code and message are logged
                // afterwards.
                callback.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg(), adRequestInfo);
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), String.format(
                        com.absdkd.a(new byte[]{}, ""),
                        adError.getErrorCode(),
                        adError.getErrorMsg()), true);
            }

            @Override
            public void onADOpened() {
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
            }

            @Override
            public void onADExposure() {
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
                if (gdtInterstitialAd.getInteractionListener() != null) {
                    gdtInterstitialAd.getInteractionListener().onAdShow(container, AdInteractType.kWeb);
                }

                //透传AdReportEntity
                reportEntity = new AdReportEntity();
                reportEntity.setAbPlatformId(placementCodeSlot.getAbPlatformId());
                reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                reportEntity.setPlacementId(gdtId);
                reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                adRequestInfo.setReportEntity(reportEntity);
                //广告真正曝光 通知结果报数
                loadHelper.reportUnionAdEvent(placementCodeSlot.getAbPlatformId(), appId, gdtId, PlatformType.GDT.getPlatformType(), AdType.INTERSTITIAL.getAdType(), adRequestInfo);
            }

            @Override
            public void onADClicked() {
                if (gdtInterstitialAd.getInteractionListener() != null) {
                    gdtInterstitialAd.getInteractionListener().onAdClicked(container, AdInteractType.kWeb,new ABAdNativeData());
                }

                //上报 点击
                reporter.reportClick(placementCodeSlot.getAbPlatformId(), appId, gdtId, PlatformType.GDT.getPlatformType(),
                        AdType.INTERSTITIAL.getAdType(), adRequestInfo);

                reportEntity = new AdReportEntity();
                reportEntity.setAbPlatformId(placementCodeSlot.getAbPlatformId());
                reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                reportEntity.setPlacementId(gdtId);
                reportEntity.setReportType(ReportType.CLICK.getReportType());
                reportEvent(reportEntity, adRequestInfo);

            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                if (gdtInterstitialAd.getInteractionListener() != null) {
                    // A close is forwarded to the listener only; no close report is sent.
                    gdtInterstitialAd.getInteractionListener().onAdClose();
                }
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        };
        // Assigning iad replaces any earlier interstitial or full-screen object held there without
        // destroying it.
        this.iad = new UnifiedInterstitialAD((Activity) context, gdtPlacementId, unifiedInterstitialADListener);
        gdtInterstitialAd.setInterstitialAd(iad);
        iad.loadAD();
    }

    /**
     * Destroys whatever iad holds, which may be the full-screen ad from loadFullScreenVideoAd if
     * that ran last. iad stays set afterwards.
     */
    @Override
    public void destroyInterstitialAd() {
        LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
        if (iad != null) {
            LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
            iad.destroy();
        }
    }

    /**
     * Loads a reward video with server-side verification. It needs an Activity context and the
     * slot's reward info. It packs the request ids, the placement ids and custom data into a JSON
     * string for the verification options, and it returns the GdtRewardVideoAd when onADLoad
     * fires.
     */
    @Override
    public void loadRewardVideoAd(ABAdSlot placementCodeSlot, AdRequestInfo adRequestInfo, RewardLoadListener callback) {
        Context context = placementCodeSlot.getContext();
        if (!(context instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCode, AdConstants.errorMsg, adRequestInfo);
            return;
        }
        ABRewardInfo rewardInfo = placementCodeSlot.getRewardInfo();
        // Reward info is required because it supplies the fallback verification user id, the
        // fallback custom data and the reward info attached to the reports below.
        if (rewardInfo == null) {
            callback.onAdLoadFailed(AdConstants.errorCode, AdConstants.errorMsg, adRequestInfo);
            return;
        }
        Map<AdPlatform, String> idMap = placementCodeSlot.getUnionPlacementMap();
        String abPlatformId = placementCodeSlot.getAbPlatformId();
        String adPlatFormID = idMap.get(AdPlatform.kGDTPlatform);

        //同步gdtPlacementId到属性
        this.abPlatformId = abPlatformId;
        this.gdtPlacementId = adPlatFormID;


        GdtRewardVideoAd rewardVideoAd =
                new GdtRewardVideoAd(abPlatformId, appId, gdtPlacementId, (Activity) context, placementCodeSlot, adRequestInfo);

        RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {

                callback.onAdLoaded(rewardVideoAd, adRequestInfo);

            }

            @Override
            public void onVideoCached() {
                // Cache completion reaches the load listener through its own method, separate from
                // onAdLoaded.
                callback.onAdRewardVideoCached();
            }

            @Override
            public void onADExpose() {
                if (rewardVideoAd.getInteractionListener() != null) {
                    rewardVideoAd.getInteractionListener().onAdShow();
                }

                //透传AdReportEntity
                reportEntity = new AdReportEntity();
                reportEntity.setAbPlatformId(abPlatformId);
                reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                reportEntity.setPlacementId(adPlatFormID);
                // Reward exposure entities also carry the reward info, unlike those of the other
                // ad types.
                reportEntity.setRewardInfo(rewardInfo);
                reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                adRequestInfo.setReportEntity(reportEntity);
                //广告真正曝光 通知结果报数
                loadHelper.reportUnionAdEvent(abPlatformId, appId, adPlatFormID, PlatformType.GDT.getPlatformType(), AdType.REWARD_VIDEO_AD.getAdType(), adRequestInfo);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // Runs only when the wrapper has an interaction listener. The transaction id taken
                // from the SDK map is written into the shared rewardInfo, verification is passed
                // on as true, and a REWARD entity is sent with reward data from the same map. With
                // no listener attached, no reward report goes out.
                if (rewardVideoAd.getInteractionListener() != null) {
                    rewardInfo.setTransId(map.get(com.absdkd.a(new byte[]{}, "")));
                    rewardVideoAd.getInteractionListener().onRewardVerify(true, rewardInfo);

                    //透传AdReportEntity
                    reportEntity = new AdReportEntity();
                    reportEntity.setAbPlatformId(abPlatformId);
                    reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                    reportEntity.setPlacementId(adPlatFormID);
                    reportEntity.setRewardInfo(rewardInfo);
                    reportEntity.setReportType(ReportType.REWARD.getReportType());
                    reportEntity.setRewardData(map.get(com.absdkd.a(new byte[]{}, "")));
                    reportEvent(reportEntity, adRequestInfo);
                }
            }

            @Override
            public void onADClick() {
                if (rewardVideoAd.getInteractionListener() != null) {
                    rewardVideoAd.getInteractionListener().onAdClick(new ABAdNativeData());
                }

                //上报 点击
                reporter.reportClick(abPlatformId, appId, adPlatFormID, PlatformType.GDT.getPlatformType(),
                        AdType.REWARD_VIDEO_AD.getAdType(), adRequestInfo);

                reportEntity = new AdReportEntity();
                reportEntity.setAbPlatformId(abPlatformId);
                reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                reportEntity.setPlacementId(adPlatFormID);
                reportEntity.setRewardInfo(rewardInfo);
                reportEntity.setReportType(ReportType.CLICK.getReportType());
                reportEvent(reportEntity, adRequestInfo);
            }

            @Override
            public void onVideoComplete() {
                // As in onReward, the VIDEO_COMPLETE report is sent only when a listener is
                // attached.
                if (rewardVideoAd.getInteractionListener() != null) {
                    rewardVideoAd.getInteractionListener().onVideoComplete();

                    //透传AdReportEntity
                    reportEntity = new AdReportEntity();
                    reportEntity.setAbPlatformId(abPlatformId);
                    reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                    reportEntity.setPlacementId(adPlatFormID);
                    reportEntity.setRewardInfo(rewardInfo);
                    reportEntity.setReportType(ReportType.VIDEO_COMPLETE.getReportType());
                    reportEvent(reportEntity, adRequestInfo);
                }
            }

            @Override
            public void onADClose() {
                if (rewardVideoAd.getInteractionListener() != null) {
                    rewardVideoAd.getInteractionListener().onAdClose();
                }
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onError(AdError adError) {
                // Any SDK error calls onAdLoadFailed; the code does not check whether loading had
                // already succeeded. When a listener is attached, onVideoError then gets the same
                // code and message.
                callback.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg(), adRequestInfo);
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), String.format(
                        com.absdkd.a(new byte[]{}, ""),
                        adError.getErrorCode(),
                        adError.getErrorMsg()), true);
                if (rewardVideoAd.getInteractionListener() != null) {

                    rewardVideoAd.getInteractionListener().onVideoError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        };

        Gson gson = new GsonBuilder().create();
        // transId becomes the verification user id: the slot's unique id, or rewardInfo's reward
        // user id when the unique id is null.
        String transId = placementCodeSlot.getUniqueId() != null ? placementCodeSlot.getUniqueId() : rewardInfo.getRewardUserId();
        // customData starts as the slot's JSON param, or as the reward info serialized by Gson
        // when that param is null. It is then put into a map filled by six puts; that map is
        // serialized and replaces customData. The final string therefore holds the first one as an
        // escaped JSON string value.
        String customData = placementCodeSlot.getJsonParam() != null ? placementCodeSlot.getJsonParam() : gson.toJson(rewardInfo);
        Map<String, Object> customDataMap = new HashMap<>();
        customDataMap.put(com.absdkd.a(new byte[]{}, ""), adRequestInfo.getUserId());
        customDataMap.put(com.absdkd.a(new byte[]{}, ""), adRequestInfo.getSessionId());
        customDataMap.put(com.absdkd.a(new byte[]{}, ""), abPlatformId);
        customDataMap.put(com.absdkd.a(new byte[]{}, ""), appId);
        customDataMap.put(com.absdkd.a(new byte[]{}, ""), adPlatFormID);
        customDataMap.put(com.absdkd.a(new byte[]{}, ""), customData);
        customData = gson.toJson(customDataMap);
        LogUtils.e(com.absdkd.a(new byte[]{}, "")+customData,true);
        // The SDK object is created with the Activity context and given the verification options
        // before loadAD. It is handed to the wrapper only after loading has started.
        rewardVideoAD = new RewardVideoAD(context, gdtPlacementId, rewardVideoADListener);
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setCustomData(customData).setUserId(transId).build();
        rewardVideoAD.setServerSideVerificationOptions(options);
        rewardVideoAD.loadAD();
        rewardVideoAd.setRewardVideoAd(rewardVideoAD);
    }

    /**
     * Loads draw video ads through the same unified native loader as loadNativeAd, replacing
     * nativeUnifiedAd. Results are wrapped as AdItemData sized from the slot. Unlike the
     * Activity-based loads, it uses the adapter's own context and performs no context check.
     */
    @Override
    public void loadDrawExpressAd(ABAdSlot placementCodeSlot, AdRequestInfo adRequestInfo, DrawExpressAdCallback callback) {
        Map<AdPlatform, String> idMap = placementCodeSlot.getUnionPlacementMap();
        String abPlatformId = placementCodeSlot.getAbPlatformId();
        int needCount = placementCodeSlot.getNeedCount();
        ABAdSize adSize = new ABAdSize(placementCodeSlot.getWidth(), placementCodeSlot.getHeight());
        String gdtId = idMap.get(AdPlatform.kGDTPlatform);

        //同步gdtPlacementId到属性
        this.abPlatformId = abPlatformId;
        this.gdtPlacementId = gdtId;
        nativeUnifiedAd = new NativeUnifiedAD(context, gdtId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                callback.onAdLoaded(convertDrawAds(list, adSize, placementCodeSlot, adRequestInfo), adRequestInfo);
            }

            @Override
            public void onNoAD(AdError adError) {
                callback.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg(), adRequestInfo);
            }
        });
        nativeUnifiedAd.loadData(needCount);
    }

    /**
     * Audio ads have no GDT path here. The callback fails synchronously with the shared error code
     * and message.
     */
    @Override
    public void loadAudioAd(ABAdSlot placementCodeSlot, AdRequestInfo adRequestInfo, AudioAdCallback callback) {
        callback.onAdLoadFailed(AdConstants.errorCode, AdConstants.errorMsg, adRequestInfo);
    }

    /**
     * Loads a full-screen video through the unified interstitial SDK. It checks size and context,
     * stores the SDK object in the shared iad field and attaches video options. It returns a
     * GdtFullScreenVideoAd when onADReceive fires, and that callback also installs the media
     * listener that forwards completion and video errors.
     */
    @Override
    public void loadFullScreenVideoAd(ABAdSlot placementCodeSlot, AdRequestInfo adRequestInfo, FullScreenAdCallback callback) {
        Map<AdPlatform, String> idMap = placementCodeSlot.getUnionPlacementMap();
        String abPlatformId = placementCodeSlot.getAbPlatformId();
        ABFullScreenInfo fullScreenInfo = new ABFullScreenInfo();
        fullScreenInfo.setOrientation(placementCodeSlot.getOrientation());
        fullScreenInfo.setWidth(placementCodeSlot.getWidth());
        fullScreenInfo.setHeight(placementCodeSlot.getHeight());
        // fullScreenInfo is used only for this check. A zero width or height, for example 720 by
        // 0, fails at once, with an extra suffix on the message.
        if (fullScreenInfo.getWidth() == 0 || fullScreenInfo.getHeight() == 0) {
            callback.onAdLoadFailed(AdConstants.errorCode, AdConstants.errorMsg + com.absdkd.a(new byte[]{}, ""), adRequestInfo);
            return;
        }
        String adPlatFormID = idMap.get(AdPlatform.kGDTPlatform);

        //同步gdtPlacementId到属性
        this.abPlatformId = abPlatformId;
        this.gdtPlacementId = adPlatFormID;
        // The fields and fullScreenListener are updated before the Activity check. A load that
        // fails that check still leaves them changed.
        this.fullScreenListener = callback;
        if (!(placementCodeSlot.getContext() instanceof Activity)) {
            callback.onAdLoadFailed(AdConstants.errorCode, AdConstants.errorMsg + com.absdkd.a(new byte[]{}, ""), adRequestInfo);
            return;
        }



        GdtFullScreenVideoAd gdtFullScreenVideoAd = new GdtFullScreenVideoAd((Activity) placementCodeSlot.getContext(), this.abPlatformId, appId,this.gdtPlacementId,adRequestInfo);

        // 插屏广告

        UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
                callback.onAdLoaded(gdtFullScreenVideoAd, adRequestInfo);
                // The media listener is set on iad as it stands when the ad arrives. That is this
                // load's object unless another interstitial or full-screen load has replaced it in
                // between. Only completion and video errors are forwarded.
                iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {
                    }

                    @Override
                    public void onVideoLoading() {
                    }

                    @Override
                    public void onVideoReady(long videoDuration) {
                    }

                    @Override
                    public void onVideoStart() {
                    }

                    @Override
                    public void onVideoPause() {
                    }

                    @Override
                    public void onVideoComplete() {
                        if (gdtFullScreenVideoAd.getInteractionListener()!=null) {
                            gdtFullScreenVideoAd.getInteractionListener().onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError(AdError videoError) {
                        if (gdtFullScreenVideoAd.getInteractionListener()!=null) {
                        gdtFullScreenVideoAd.getInteractionListener().onVideoError(videoError.getErrorCode(), videoError.getErrorMsg());
                        }
                    }

                    @Override
                    public void onVideoPageOpen() {
                    }

                    @Override
                    public void onVideoPageClose() {
                    }
                });
            }

            @Override
            public void onADExposure() {
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
                if (gdtFullScreenVideoAd.getInteractionListener() != null) {
                    gdtFullScreenVideoAd.getInteractionListener().onAdShow();
                }

                //透传AdReportEntity
                reportEntity = new AdReportEntity();
                reportEntity.setAbPlatformId(placementCodeSlot.getAbPlatformId());
                reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                reportEntity.setPlacementId(adPlatFormID);
                reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                adRequestInfo.setReportEntity(reportEntity);
                //广告真正曝光 通知结果报数
                loadHelper.reportUnionAdEvent(abPlatformId, appId, adPlatFormID, PlatformType.GDT.getPlatformType(), AdType.FULLSCREEN_VIDEO_AD.getAdType(), adRequestInfo);
            }

            @Override
            public void onADClicked() {
                if (gdtFullScreenVideoAd.getInteractionListener() != null) {
                    gdtFullScreenVideoAd.getInteractionListener().onAdClick(new ABAdNativeData());
                }

                //上报 点击
                reporter.reportClick(abPlatformId, appId, adPlatFormID, PlatformType.GDT.getPlatformType(),
                        AdType.FULLSCREEN_VIDEO_AD.getAdType(), adRequestInfo);

                reportEntity = new AdReportEntity();
                reportEntity.setAbPlatformId(placementCodeSlot.getAbPlatformId());
                reportEntity.setUniqueId(placementCodeSlot.getUniqueId());
                reportEntity.setPlacementId(adPlatFormID);
                reportEntity.setReportType(ReportType.CLICK.getReportType());
                reportEvent(reportEntity, adRequestInfo);
            }

            @Override
            public void onADClosed() {
                if (gdtFullScreenVideoAd.getInteractionListener() != null) {
                    gdtFullScreenVideoAd.getInteractionListener().onAdClose();
                }
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }

            @Override
            public void onADOpened() {
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onNoAD(AdError adError) {
                callback.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg(), adRequestInfo);
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), String.format(
                        com.absdkd.a(new byte[]{}, ""),
                        adError.getErrorCode(),
                        adError.getErrorMsg()), true);
            }

            @Override
            public void onVideoCached() {
                LogUtils.w(com.absdkd.a(new byte[]{}, ""), com.absdkd.a(new byte[]{}, ""), true);
            }
        };

        iad = new UnifiedInterstitialAD((Activity) placementCodeSlot.getContext(),gdtPlacementId,unifiedInterstitialADListener);
        // Video play policy AUTO, unmuted autoplay and the WIFI autoplay policy are all set before
        // loadFullScreenAD is called.
        iad.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .build();
        iad.setVideoOption(videoOption);
        // The wrapper receives the SDK object before loading starts, unlike the reward path.
        gdtFullScreenVideoAd.setInterstitialAd(iad);
        iad.loadFullScreenAD();

    }

    @Override
    public PlatformType getPlatform() {
        // Identifies this adapter to the factory as the GDT platform.
        return PlatformType.GDT;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    /**
     * Completes an entity with the app id and with the platform type turned into a string by
     * concatenation. It then sends the entity through the GdtAdManager singleton's reporter.
     * Callers must set the ids and report type beforehand.
     */
    private void reportEvent(AdReportEntity reportEntity, AdRequestInfo adRequestInfo) {
        reportEntity.setAppId(appId);
        reportEntity.setPlatformType(PlatformType.GDT.getPlatformType() + "");
        GdtAdManager.getInstance().getReporter().reportEvent(reportEntity, adRequestInfo);
    }

    /**
     * Handles answers from loadHelper. It acts only on service type 109 with an AdRequestInfo tag,
     * and then sends the exposure entity that an exposure callback stored on that request info
     * through reportEvent. Any other answer is ignored.
     */
    @Override
    public void response(int serviceType, Object data, String message, Object tag) {
        if (serviceType == 109 && tag instanceof AdRequestInfo) {
            AdRequestInfo adRequestInfo = (AdRequestInfo) tag;
            reportEvent(adRequestInfo.getReportEntity(), adRequestInfo);
            LogUtils.e(com.absdkd.a(new byte[]{}, ""), true);
        }
    }

    /**
     * Failures from loadHelper are only logged with their code and message; the pending exposure
     * entity is not sent.
     */
    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception e) {
        LogUtils.e(code + com.absdkd.a(new byte[]{}, "") + message, true);
    }
}
