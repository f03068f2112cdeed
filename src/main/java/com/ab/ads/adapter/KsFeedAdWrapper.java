/*
 * Adapts a KS feed ad to ABNativeExpressAd. A single AdReportEntity, filled in the constructor, is
 * reused for exposure and click reports, and its type is switched before each one. The KS
 * callbacks forward show, click and dislike to the caller's listener. render() only signals
 * success and posts a show node on a copy of the request flow. The wrapper is the callback of its
 * own AdManager, so that manager's results come back to response and fail.
 */
package com.ab.ads.adapter;

import android.content.Context;
import android.view.View;

import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABNativeExpressAdInteractionListener;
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
import com.kwad.sdk.api.KsFeedAd;

/**
 * KS 模板信息流广告：SDK 交来的广告已渲染好，render() 即告知渲染成功
 */
public class KsFeedAdWrapper extends AbstractAdAdapter implements ABNativeExpressAd, AdCallback {
    private KsFeedAd feedAd;

    private String abPlatformId;
    private String appId;
    private String placementId;

    private Context context;
    /**
     * The slot is read only in the constructor, for its unique id, and is not kept.
     */
    private AdRequestInfo adEntity;

    private final AdReportEntity reportEntity;

    private AdManager exposureReporter;

    private ABNativeExpressAdInteractionListener interactionListener;

    public KsFeedAdWrapper(KsFeedAd feedAd, String abPlatformId, String appId, String placementId, Context context,
                           ABAdSlot adSlot, AdRequestInfo adEntity) {
        this.feedAd = feedAd;
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.context = context;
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
     * Each call asks KS for its feed view with the stored context.
     */
    @Override
    public View getABNativeExpressView() {
        return feedAd.getFeedView(context);
    }

    /**
     * Must come before render(), since render() reads the stored listener. The KS callbacks
     * capture the argument itself.
     */
    @Override
    public void setInteractionListener(ABNativeExpressAdInteractionListener listener) {
        interactionListener = listener;
        feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                if(listener != null) listener.onADShow(KsFeedAdWrapper.this);
                reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                // The entity is attached to adEntity with the EXPOSURE type before the union
                // exposure report that receives adEntity.
                adEntity.setReportEntity(reportEntity);
                exposureReporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.NATIVE_AD.getAdType(), adEntity);
            }

            @Override
            public void onAdClicked() {
                if(listener != null) listener.onADClicked(KsFeedAdWrapper.this, new ABAdNativeData());
                // The click is reported both as a union click for NATIVE_AD and as a CLICK event
                // on the shared entity.
                KsAdManager.getInstance().getReporter().reportClick(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.NATIVE_AD.getAdType(), adEntity);
                reportEntity.setReportType(ReportType.CLICK.getReportType());
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }

            @Override
            public void onDislikeClicked() {
                // Dislike maps to onADClosed, with no report.
                if(listener != null) listener.onADClosed(KsFeedAdWrapper.this);
            }
        });
    }

    @Override
    public void render() {
        // No size is passed here, unlike the draw wrapper.
        if(interactionListener != null) interactionListener.onRenderSuccess(this);
        reportRequest(KsAdManager.getInstance().getReporter()
                , adEntity.getBaseInfo().copyBaseData()
                , PlatformType.KS.getPlatformType()
                , unionPlacementId(), appId);
    }

    @Override
    public void destroy() {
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
        // Only service type 109 with an AdRequestInfo tag re-sends reportEntity, carrying its
        // current report type.
        if(serviceType == 109) {
            if(tag instanceof AdRequestInfo) {
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }
        }
    }

    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception exception) {
        // Failures are only logged; nothing else reacts.
        LogUtils.e(code + StringCipher.decode(new byte[]{}, "") + message, true);
    }
}
