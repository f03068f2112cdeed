/*
 * Adapts a KsRewardVideoAd from the kwad SDK to the ABRewardVideoAd interface, turning the SDK's
 * playback, click, reward and dismiss callbacks into ABRewardVideoInteractionListener calls plus
 * reports. setInteractionListener is meant to run before showRewardVideoAd so callbacks from the
 * showing reach the listener. One AdReportEntity, filled in the constructor with the reward info
 * and ids, is reused by every event with only its report type changed. showRewardVideoAd marks the
 * ad used and shown, which makes isAdValid false after the first call, and then sends the request
 * report.
 */
package com.ab.ads.adapter;

import android.app.Activity;

import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABRewardVideoInteractionListener;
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
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

public class KsRewardVideoAdAdapter extends AbstractAdAdapter implements ABRewardVideoAd, AdCallback {

    private static String tag = StringCipher.decode(new byte[]{}, "");
    private KsRewardVideoAd rewardVideoAd;
    private ABRewardInfo rewardInfo;
    /**
     * used backs isAdValid and shown backs hasShown; both are set only by showRewardVideoAd and
     * never reset.
     */
    private boolean used = false;
    private boolean shown = false;
    private boolean destroyed = false;

    private String abPlatformId;
    private String appId;
    private String placementId;

    /**
     * The activity captured at construction is the one the ad is shown in.
     */
    private Activity activity;
    private AdRequestInfo adEntity;

    private final AdReportEntity reportEntity;

    private AdManager exposureReporter;

    /**
     * adSlot must not be null because its unique id becomes the slot id of every report.
     */
    public KsRewardVideoAdAdapter(KsRewardVideoAd ksRewardVideoAd,
                                  String abPlatformId, String appId, String placementId,
                                  ABRewardInfo rewardInfo, Activity activity, ABAdSlot adSlot, AdRequestInfo adEntity) {
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;

        this.activity = activity;
        this.rewardVideoAd = ksRewardVideoAd;
        this.rewardInfo = rewardInfo;
        this.adEntity = adEntity;
        reportEntity = new AdReportEntity();
        reportEntity.setRewardInfo(rewardInfo);
        reportEntity.setUnitId(abPlatformId);
        reportEntity.setAdId(appId);
        reportEntity.setPlacementId(placementId);
        reportEntity.setSlotId(adSlot.getUniqueId());
        reportEntity.setPlatformType("" + PlatformType.KS.getPlatformType());

        exposureReporter = new AdManager(this);
    }

    public KsRewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }

    @Override
    public void setInteractionListener(ABRewardVideoInteractionListener adListener) {
        // The listener is captured by these callbacks; when it is null the reports are still sent.
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                // The SDK click callback carries no data, so the caller gets an empty
                // ABAdNativeData.
                if(adListener != null) adListener.onAdClick(new ABAdNativeData());
                KsAdManager.getInstance().getReporter().reportClick(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.REWARD_VIDEO_AD.getAdType(), adEntity);
                reportEntity.setReportType(ReportType.CLICK.getReportType());
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }

            @Override
            public void onPageDismiss() {
                if(adListener != null) adListener.onAdClose();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // The SDK's extra code is passed on as a string message.
                if(adListener != null) adListener.onVideoError(code,"" + extra);
            }

            @Override
            public void onVideoPlayEnd() {
                if(adListener != null) adListener.onVideoComplete();
                reportEntity.setReportType(ReportType.VIDEO_COMPLETE.getReportType());
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }

            @Override
            public void onVideoPlayStart() {
                // Exposure is counted at video start: the report entity is switched to EXPOSURE
                // and attached to adEntity before the exposure call.
                if(adListener != null) adListener.onAdShow();
                reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                adEntity.setReportEntity(reportEntity);
                exposureReporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.REWARD_VIDEO_AD.getAdType(), adEntity);
            }

            @Override
            public void onVideoSkipToEnd(long l) {
            }

            @Override
            public void onRewardVerify() {
                // The transaction id is set before the listener runs, so it receives rewardInfo
                // with that id; the reward is reported as verified in every case.
                rewardInfo.setTransId(StringCipher.decode(new byte[]{}, "") );
                if(adListener != null) adListener.onRewardVerify(true,rewardInfo);
                reportEntity.setReportType(ReportType.REWARD.getReportType());
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {
            }
        });

    }

    @Override
    public void showRewardVideoAd() {
        used = true;
        // An orientation of 2 plays in landscape; any other value, including an unset 0, plays in
        // portrait.
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(rewardInfo.getOrientation() == 2).build();
        rewardVideoAd.showRewardVideoAd(activity, videoPlayConfig);
        //上报
        shown = true;
        // The request report is sent right after the show call, using a copy of adEntity's base
        // info.
        reportRequest(KsAdManager.getInstance().getReporter()
                , adEntity.getBaseInfo().copyBaseData()
                , PlatformType.KS.getPlatformType()
                , unionPlacementId(), appId);
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean isAdValid() {
        // Valid only until the first showRewardVideoAd call; a shown ad cannot be reused.
        return !used;
    }

    @Override
    public ABRewardInfo getRewardInfo() {
        return rewardInfo;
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
    public void response(int serviceType, Object data, String message, Object tag) {
        // Only service type 109 with an AdRequestInfo tag re-sends the stored report entity; other
        // responses are ignored.
        if (serviceType == 109) {
            if (tag instanceof AdRequestInfo) {
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }
        }
    }

    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception exception) {
        // Failures are only logged, code first and message last; nothing is retried.
        LogUtils.e(code + StringCipher.decode(new byte[]{}, "") + message, true);
    }

    @Override
    public String getCreativeUid() {
        return null;
    }
}
