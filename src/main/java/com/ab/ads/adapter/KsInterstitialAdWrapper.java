/*
 * Adapts a KS interstitial ad to ABInterstitialAd. The constructor fills one AdReportEntity, and
 * the KS callbacks forward show, click and close to the caller's listener while reporting exposure
 * and clicks. showView shows the ad once in the captured activity with a default play config and
 * posts a show node on a copy of the request flow. After that, isAdValid is false.
 */
package com.ab.ads.adapter;

import android.app.Activity;

import com.ab.ads.abadinterface.ABInterstitialAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABInterstitialInteractionListener;
import com.adbright.commonlib.utils.LogUtils;
import com.adsdk.ads.AdManager;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.ks.KsAdManager;
import com.StringCipher;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

/**
 * KS 插屏广告
 */
public class KsInterstitialAdWrapper extends AbstractAdAdapter implements ABInterstitialAd, AdCallback {
    private KsInterstitialAd interstitialAd;
    /**
     * Set in showView before the KS call; after that, isAdValid reports the ad as spent.
     */
    private boolean shown = false;

    private String abPlatformId;
    private String appId;
    private String placementId;

    private Activity activity;
    private AdRequestInfo adEntity;

    private final AdReportEntity reportEntity;

    private AdManager exposureReporter;

    public KsInterstitialAdWrapper(KsInterstitialAd interstitialAd, String abPlatformId, String appId, String placementId,
                                   Activity activity, ABAdSlot adSlot, AdRequestInfo adEntity) {
        this.interstitialAd = interstitialAd;
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.activity = activity;
        this.adEntity = adEntity;
        reportEntity = new AdReportEntity();
        reportEntity.setUnitId(abPlatformId);
        reportEntity.setAdId(appId);
        reportEntity.setPlacementId(placementId);
        reportEntity.setSlotId(adSlot.getUniqueId());
        reportEntity.setPlatformType("" + PlatformType.KS.getPlatformType());

        exposureReporter = new AdManager(this);
    }

    @Override
    public void setInteractionListener(ABInterstitialInteractionListener adListener) {
        // The listener is not stored, so it must be registered before showView to receive any
        // callback.
        interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                // The listener always gets null data and the kWeb interact type, whatever the KS
                // ad actually does.
                if(adListener != null) adListener.onAdShow(null, AdInteractType.kWeb);
                reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                adEntity.setReportEntity(reportEntity);
                exposureReporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.INTERSTITIAL.getAdType(), adEntity);
            }

            @Override
            public void onAdClicked() {
                // The listener gets null data, the kWeb type and an empty ABAdNativeData. The
                // click is then reported both as a union click and as a CLICK event.
                if(adListener != null) adListener.onAdClicked(null, AdInteractType.kWeb, new ABAdNativeData());
                KsAdManager.getInstance().getReporter().reportClick(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.INTERSTITIAL.getAdType(), adEntity);
                reportEntity.setReportType(ReportType.CLICK.getReportType());
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }

            @Override
            public void onAdClosed() {
                // Close only notifies the listener; nothing is reported.
                if(adListener != null) adListener.onAdClose();
            }
        });
    }

    @Override
    public void showView() {
        shown = true;
        // A default KsVideoPlayConfig is used, so no orientation is chosen here.
        interstitialAd.showInterstitialAd(activity, new KsVideoPlayConfig.Builder().build());
        reportRequest(KsAdManager.getInstance().getReporter()
                , adEntity.getBaseInfo().copyBaseData()
                , PlatformType.KS.getPlatformType()
                , unionPlacementId(), appId);
    }

    @Override
    public boolean isAdValid() {
        return !shown;
    }

    @Override
    public AdPlatform getAdSourcePlatform() {
        return AdPlatform.kKSPlatform;
    }

    @Override
    public String unionPlacementId() {
        return placementId;
    }

    @Override
    public String getCreativeUid() {
        // Always null for this adapter.
        return null;
    }

    @Override
    public void response(int serviceType, Object data, String message, Object tag) {
        // Only service type 109 with an AdRequestInfo tag re-sends reportEntity with its current
        // type.
        if(serviceType == 109) {
            if(tag instanceof AdRequestInfo) {
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }
        }
    }

    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception exception) {
        // Failures are only logged with their code and message.
        LogUtils.e(code + StringCipher.decode(new byte[]{}, "") + message, true);
    }
}
