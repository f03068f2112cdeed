/*
 * Adapts a KS full-screen video ad to ABFullScreenVideoAd. The constructor captures the activity
 * and orientation and fills one AdReportEntity. setInteractionListener maps KS playback callbacks
 * onto the caller's listener, and playback start counts as the exposure. showFullScreenVideoAd
 * marks the ad used, shows it, and posts a show node on a copy of the request flow. isAdValid then
 * turns false, so each wrapper shows once.
 */
package com.ab.ads.adapter;

import android.app.Activity;

import com.ab.ads.abadinterface.ABFullScreenVideoAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABFullScreenVideoInteractionListener;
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
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

/**
 * KS 全屏视频广告：orientation 为 2 时横屏播放
 */
public class KsFullScreenAdWrapper extends AbstractAdAdapter implements ABFullScreenVideoAd, AdCallback {
    private KsFullScreenVideoAd fullScreenVideoAd;
    private int orientation;
    /**
     * Set before the KS show call, so isAdValid turns false even if that show does not go ahead.
     */
    private boolean used = false;

    private String abPlatformId;
    private String appId;
    private String placementId;

    private Activity activity;
    private AdRequestInfo adEntity;

    private final AdReportEntity reportEntity;

    private AdManager exposureReporter;

    public KsFullScreenAdWrapper(String abPlatformId, String appId, String placementId, KsFullScreenVideoAd fullScreenVideoAd,
                                 int orientation, Activity activity, ABAdSlot adSlot, AdRequestInfo adEntity) {
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.fullScreenVideoAd = fullScreenVideoAd;
        this.orientation = orientation;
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

    /**
     * The listener is not stored; only the anonymous KS listener holds it. Register it before
     * showing, or the playback callbacks have no listener to reach.
     */
    @Override
    public void setInteractionListener(ABFullScreenVideoInteractionListener adListener) {
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if(adListener != null) adListener.onAdClick(new ABAdNativeData());
                KsAdManager.getInstance().getReporter().reportClick(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.FULLSCREEN_VIDEO_AD.getAdType(), adEntity);
                reportEntity.setReportType(ReportType.CLICK.getReportType());
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }

            @Override
            public void onPageDismiss() {
                if(adListener != null) adListener.onAdClose();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // The extra error value is passed on as a string, for example 3 becomes "3".
                if(adListener != null) adListener.onVideoError(code, "" + extra);
            }

            @Override
            public void onVideoPlayEnd() {
                if(adListener != null) adListener.onVideoComplete();
            }

            @Override
            public void onVideoPlayStart() {
                // Here exposure is tied to playback start, not to a separate show callback. The
                // entity gets the EXPOSURE type and is attached to adEntity before the union
                // report.
                if(adListener != null) adListener.onAdShow();
                reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                adEntity.setReportEntity(reportEntity);
                exposureReporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.FULLSCREEN_VIDEO_AD.getAdType(), adEntity);
            }

            @Override
            public void onSkippedVideo() {
                if(adListener != null) adListener.onSkippedVideo();
            }
        });
    }

    @Override
    public void showFullScreenVideoAd() {
        used = true;
        // Only an orientation of exactly 2 selects landscape; any other value, such as 1 or 0,
        // plays in portrait.
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(orientation == 2).build();
        fullScreenVideoAd.showFullScreenVideoAd(activity, videoPlayConfig);
        // The show node is posted right after asking KS to show, without waiting for playback to
        // start.
        reportRequest(KsAdManager.getInstance().getReporter()
                , adEntity.getBaseInfo().copyBaseData()
                , PlatformType.KS.getPlatformType()
                , unionPlacementId(), appId);
    }

    @Override
    public boolean isAdValid() {
        return !used;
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
