/*
 * Adapts a TT interstitial ad to the ABInterstitialAd interface and reports its exposures, clicks
 * and show requests; the ad is either a legacy TTInteractionAd or a TTNativeExpressAd. Each
 * constructor fills one of the two ad fields and leaves the other null. useExpress, together with
 * which field is non-null, picks the path in both setInteractionListener and showView. Both paths
 * forward SDK callbacks to the caller's listener and reuse a single AdReportEntity that is retyped
 * before each report. The AdManager tracker is built with this adapter as callback, so its
 * outcomes come back through response and fail.
 */
package com.ab.ads.adapter.tt;

import android.app.Activity;
import android.view.View;

import com.ab.ads.abadinterface.ABInterstitialAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABInterstitialInteractionListener;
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
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TtInterstitialAdapter extends AbstractAdAdapter implements ABInterstitialAd, AdCallback {
    private Activity activity;
    private AdRequestInfo requestInfo;
    private String abPlatformId, appId, placementId;
    /**
     * useExpress selects the express path only when expressAd is also non-null. shown is set by
     * showView and read by isAdValid.
     */
    private boolean useExpress, loaded = false, shown = false;
    private TTNativeExpressAd expressAd;
    private TTInteractionAd interactionAd;
    private AdReportEntity report;
    private AdManager tracker;

    public TTNativeExpressAd getExpressAd() {
        return expressAd;
    }

    public TTInteractionAd getInteractionAd() {
        return interactionAd;
    }

    /**
     * Legacy constructor: expressAd stays null, so if useExpress is true, both listener setup and
     * showing fall through to interactionAd.
     */
    public TtInterstitialAdapter(TTInteractionAd interactionAd, String abPlatformId, String appId, String placementId, Activity activity, boolean useExpress, ABAdSlot slot, AdRequestInfo requestInfo) {
        this.interactionAd = interactionAd;
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.activity = activity;
        this.useExpress = useExpress;
        this.requestInfo = requestInfo;
        this.report = new AdReportEntity();
        this.report.setUniqueId(slot.getUniqueId());
        this.report.setSlotKey(abPlatformId);
        this.report.setBidId(appId);
        this.report.setPlacementId(placementId);
        this.report.setPlatform(PlatformType.TT.getPlatformType() + "");
        this.tracker = new AdManager(this);
    }

    /**
     * Express constructor: interactionAd stays null, so with useExpress false neither
     * setInteractionListener nor showView touches the ad. It is wired and shown only when
     * useExpress is true.
     */
    public TtInterstitialAdapter(TTNativeExpressAd expressAd, String abPlatformId, String appId, String placementId, Activity activity, boolean useExpress, ABAdSlot slot, AdRequestInfo requestInfo) {
        this.expressAd = expressAd;
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.activity = activity;
        this.useExpress = useExpress;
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
    public void setInteractionListener(final ABInterstitialInteractionListener interactionListener) {
        // Example: useExpress true with a null expressAd skips this block and tries interactionAd
        // instead.
        if (useExpress && expressAd != null) {
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

                @Override
                public void onAdClicked(View view, int type) {
                    // Express clicks pass the clicked view through, but the interaction type is
                    // always reported as kWeb and the native data is a new ABAdNativeData.
                    if (interactionListener != null)
                        interactionListener.onAdClicked(view, AdInteractType.kWeb, new ABAdNativeData());
                    // The click is sent both as a click report and as a CLICK-typed event on the
                    // shared entity, in that order.
                    TtAdManager.getInstance().getHelper().reportClick(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.INTERSTITIAL.getAdType(), requestInfo);
                    report.setReportType(ReportType.CLICK.getReportType());
                    TtAdManager.getInstance().getHelper().reportEvent(report, requestInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null)
                        interactionListener.onAdShow(view, AdInteractType.kWeb);
                    // The exposure type is set and the entity attached to requestInfo before
                    // reportUnionAdEvent, so the tracker request carries it. response may later
                    // send it again.
                    report.setReportType(ReportType.EXPOSURE.getReportType());
                    requestInfo.setReportEntity(report);
                    tracker.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.INTERSTITIAL.getAdType(), requestInfo);
                }

                // Render outcomes are not forwarded to the caller's listener.
                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                }

                @Override
                public void onAdDismiss() {
                    if (interactionListener != null)
                        interactionListener.onAdClose();
                }
            });
            // The download listener is registered with empty bodies, so download progress, failure
            // and install produce no callbacks or reports.
            expressAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
            // Returning here stops the legacy branch from also registering when both ad objects
            // are set.
            return;
        }
        if (interactionAd != null) {
            interactionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    // The legacy SDK callbacks carry no view, so the listener receives null for
                    // it.
                    if (interactionListener != null)
                        interactionListener.onAdClicked(null, AdInteractType.kWeb, new ABAdNativeData());
                    TtAdManager.getInstance().getHelper().reportClick(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.INTERSTITIAL.getAdType(), requestInfo);
                    report.setReportType(ReportType.CLICK.getReportType());
                    TtAdManager.getInstance().getHelper().reportEvent(report, requestInfo);
                }

                @Override
                public void onAdShow() {
                    if (interactionListener != null)
                        interactionListener.onAdShow(null, AdInteractType.kWeb);
                    // Same exposure sequence as the express path, with the same INTERSTITIAL ad
                    // type.
                    report.setReportType(ReportType.EXPOSURE.getReportType());
                    requestInfo.setReportEntity(report);
                    tracker.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.INTERSTITIAL.getAdType(), requestInfo);
                }

                @Override
                public void onAdDismiss() {
                    if (interactionListener != null)
                        interactionListener.onAdClose();
                }
            });
        }
    }

    @Override
    public void showView() {
        // The ad is marked shown before displaying, so isAdValid turns false even if neither ad
        // object is present and nothing appears.
        shown = true;
        if (useExpress && expressAd != null) {
            expressAd.showInteractionExpressAd(activity);
        } else if (interactionAd != null) {
            interactionAd.showInteractionAd(activity);
        }
        // The show request is reported on every call, regardless of which branch ran, and requires
        // requestInfo to have base info.
        reportRequest(TtAdManager.getInstance().getHelper(), requestInfo.getBaseInfo().copyBaseData(), PlatformType.TT.getPlatformType(), unionPlacementId(), appId);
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
    public String getCreativeUid() {
        return null;
    }

    @Override
    public boolean isAdValid() {
        return !shown;
    }

    @Override
    public void response(int serviceType, Object data, String message, Object tag) {
        // Only service type 109 with an AdRequestInfo tag resends the shared report, carrying
        // whatever type was set last.
        if (serviceType == 109 && tag instanceof AdRequestInfo)
            TtAdManager.getInstance().getHelper().reportEvent(this.report, requestInfo);
    }

    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception e) {
        // Tracker failures are only logged with their code and message.
        com.adbright.commonlib.utils.LogUtils.e(code + ResourceText.text(new byte[]{}, "") + message, true);

    }
}
