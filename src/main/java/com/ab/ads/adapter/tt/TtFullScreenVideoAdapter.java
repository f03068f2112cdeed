/*
 * Adapts a TT SDK full-screen video ad to the ABFullScreenVideoAd interface and reports its
 * lifecycle to the ad backend. The constructor fills one AdReportEntity with the slot's unique id
 * and the platform, slot and placement ids, and every later report reuses and retypes that same
 * entity. setInteractionListener must be called before showFullScreenVideoAd for show and click
 * callbacks to be forwarded and reported. The AdManager tracker is created with this adapter as
 * its callback, so its results come back through response and fail.
 */
package com.ab.ads.adapter.tt;

import android.app.Activity;
import android.content.Context;

import com.ab.ads.abadinterface.ABFullScreenVideoAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABFullScreenVideoInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.tt.TtAdManager;
import com.adsdk.ads.AdManager;
import com.ResourceText;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class TtFullScreenVideoAdapter extends AbstractAdAdapter implements ABFullScreenVideoAd, AdCallback {

    private String abPlatformId, appId, placementId;
    private TTFullScreenVideoAd ttAd;
    private Context context;
    private boolean shown = false, adLoaded = false;
    private AdRequestInfo requestInfo;
    private AdManager tracker;
    /**
     * Single report entity shared by every callback. Each report sets its type first, so the type
     * set last is the one sent when response later fires.
     */
    private final AdReportEntity report;

    public TTFullScreenVideoAd getTtAd() {
        return ttAd;
    }

    public TtFullScreenVideoAdapter(String abPlatformId, String appId, String placementId, TTFullScreenVideoAd ttAd, Context context, ABAdSlot slot, AdRequestInfo requestInfo) {
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.ttAd = ttAd;
        this.context = context;
        this.requestInfo = requestInfo;
        this.report = new AdReportEntity();
        this.report.setUniqueId(slot.getUniqueId());
        this.report.setSlotKey(abPlatformId);
        this.report.setBidId(appId);
        this.report.setPlacementId(placementId);
        this.report.setPlatform(PlatformType.TT.getPlatformType() + "");
        this.tracker = new AdManager(this);
    }

    @Override
    public void setInteractionListener(final ABFullScreenVideoInteractionListener interactionListener) {
        ttAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (interactionListener != null) interactionListener.onAdShow();
                // The report is retyped as an exposure and attached to requestInfo before
                // reportUnionAdEvent, so the tracker request carries it. The same entity may be
                // sent again from response.
                report.setReportType(ReportType.EXPOSURE.getReportType());
                requestInfo.setReportEntity(report);
                tracker.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.FULLSCREEN_VIDEO_AD.getAdType(), requestInfo);
            }

            @Override
            public void onAdVideoBarClick() {
                // The SDK click callback supplies no creative data, so the listener receives a new
                // ABAdNativeData. The click then goes out twice: first as a click report, then as
                // a CLICK-typed event on the shared entity.
                if (interactionListener != null) interactionListener.onAdClick(new ABAdNativeData());
                TtAdManager.getInstance().getHelper().reportClick(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.FULLSCREEN_VIDEO_AD.getAdType(), requestInfo);
                report.setReportType(ReportType.CLICK.getReportType());
                TtAdManager.getInstance().getHelper().reportEvent(report, requestInfo);
            }

            @Override
            public void onAdClose() {
                if (interactionListener != null) interactionListener.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                if (interactionListener != null) interactionListener.onVideoComplete();
            }

            @Override
            public void onSkippedVideo() {
                if (interactionListener != null) interactionListener.onSkippedVideo();
            }
        });
    }

    @Override
    public AdPlatform getAdSourcePlatform() {
        return AdPlatform.kTTPlatform;
    }

    @Override
    public String unionPlacementId() {
        return placementId;
    }

    @Override
    public void showFullScreenVideoAd() {
        // The ad is marked shown before the null check, so it counts as used even when ttAd is
        // null and nothing is displayed.
        shown = true;
        // The stored Context must be an Activity, otherwise this cast throws ClassCastException.
        if (ttAd != null) ttAd.showFullScreenVideoAd((Activity) context);
        // The request report is sent on every call, whether or not an ad was displayed, and
        // requires requestInfo to carry base info.
        reportRequest(TtAdManager.getInstance().getHelper(), requestInfo.getBaseInfo().copyBaseData(), PlatformType.TT.getPlatformType(), unionPlacementId(), appId);
    }

    @Override
    public boolean isAdValid() {
        return !shown;
    }

    @Override
    public String getCreativeUid() {
        return null;
    }

    @Override
    public void response(int serviceType, Object data, String message, Object tag) {
        // Only a tracker response with service type 109 and an AdRequestInfo tag triggers a
        // follow-up report of the shared entity; other responses are ignored.
        if (serviceType == 109 && tag instanceof AdRequestInfo)
            TtAdManager.getInstance().getHelper().reportEvent(report, requestInfo);
    }

    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception e) {
        // Tracker failures are only logged, with the code and message joined, and nothing is
        // retried or reported.
        com.adbright.commonlib.utils.LogUtils.e(code + ResourceText.text(new byte[]{}, "") + message, true);
    }
}
