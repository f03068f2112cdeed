/*
 * Adapts a KS draw video ad to ABDrawExpressVideoAd. The constructor fills one AdReportEntity with
 * the platform, app, placement and slot ids. The KS interaction callbacks forward show and click
 * events to the caller's listener and report them. render() draws nothing: it reports success at
 * the slot's size and posts a show node on a copy of the request flow. The wrapper is also the
 * AdCallback of its own AdManager, which is why response and fail live here.
 */
package com.ab.ads.adapter;

import android.content.Context;
import android.view.View;

import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawExpressAdInteractionListener;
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
import com.kwad.sdk.api.KsDrawAd;

/**
 * KS 模板 draw 视频广告：SDK 交来的广告已渲染好，render() 即按广告位的宽高告知渲染成功
 */
public class KsDrawAdWrapper extends AbstractAdAdapter implements ABDrawExpressVideoAd, AdCallback {
    private KsDrawAd drawAd;

    private String abPlatformId;
    private String appId;
    private String placementId;

    private Context context;
    private ABAdSlot adSlot;
    private AdRequestInfo adEntity;

    private final AdReportEntity reportEntity;

    /**
     * Built with this wrapper as its callback. It is used only for exposure; clicks go through
     * KsAdManager's reporter instead.
     */
    private AdManager exposureReporter;

    /**
     * Kept only for render(); the KS callbacks below use the listener argument directly.
     */
    private ABDrawExpressAdInteractionListener interactionListener;

    public KsDrawAdWrapper(KsDrawAd drawAd, String abPlatformId, String appId, String placementId, Context context,
                           ABAdSlot adSlot, AdRequestInfo adEntity) {
        this.drawAd = drawAd;
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.context = context;
        this.adSlot = adSlot;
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
    public void setInteractionListener(ABDrawExpressAdInteractionListener listener) {
        interactionListener = listener;
        // Call this before render(), or onRenderSuccess is skipped because interactionListener is
        // still null. Each call replaces the listener registered on the KS ad.
        drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                if(listener != null) listener.onADShow(KsDrawAdWrapper.this);
                // The type is set and the entity is attached to adEntity before
                // reportUnionAdEvent, so that call carries this exposure entity.
                reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                adEntity.setReportEntity(reportEntity);
                exposureReporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.DRAW_VIDEO_AD.getAdType(), adEntity);
            }

            @Override
            public void onAdClicked() {
                // The listener receives an empty ABAdNativeData. The click is reported twice: once
                // as a union click and once as a CLICK event on the shared entity.
                if(listener != null) listener.onADClicked(KsDrawAdWrapper.this, new ABAdNativeData());
                KsAdManager.getInstance().getReporter().reportClick(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.DRAW_VIDEO_AD.getAdType(), adEntity);
                reportEntity.setReportType(ReportType.CLICK.getReportType());
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }
        });
    }

    @Override
    public void render() {
        // Width and height come straight from the slot, not from the KS view.
        if(interactionListener != null) interactionListener.onRenderSuccess(this, adSlot.getWidth(), adSlot.getHeight());
        reportRequest(KsAdManager.getInstance().getReporter()
                , adEntity.getBaseInfo().copyBaseData()
                , PlatformType.KS.getPlatformType()
                , unionPlacementId(), appId);
    }

    @Override
    public View getView() {
        return drawAd.getDrawView(context);
    }

    /**
     * Returns the same KS draw view as the overload without arguments; the video policy argument
     * is not applied.
     */
    @Override
    public View getView(ABAdNativeVideoPolicy videoPolicy) {
        return drawAd.getDrawView(context);
    }

    @Override
    public void resume() {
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
        // Only service type 109 with an AdRequestInfo tag re-sends reportEntity through the KS
        // reporter, using whatever report type it holds at that moment.
        if(serviceType == 109) {
            if(tag instanceof AdRequestInfo) {
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }
        }
    }

    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception exception) {
        // Failures are only logged with their code and message; the listener is not told.
        LogUtils.e(code + StringCipher.decode(new byte[]{}, "") + message, true);
    }
}
