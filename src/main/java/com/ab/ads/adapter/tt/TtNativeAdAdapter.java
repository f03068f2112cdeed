/*
 * Adapts a TT feed ad to the ABNativeAd interface, so the caller can read its title, text, images
 * and creative kind and bind it to its own views. Reads map straight onto the TTFeedAd, with SDK
 * integer codes translated into AdInteractType and AdCreativeType. registerViewForInteraction
 * hands views to the SDK and installs the callbacks that forward clicks and the first exposure to
 * the caller. Those callbacks report through one shared AdReportEntity. The AdManager tracker uses
 * this adapter as its callback, so tracker outcomes come back through response and fail.
 */
package com.ab.ads.adapter.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.Image;
import com.ab.ads.abadinterface.enums.AdCreativeType;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.ABAdNativeListener;
import com.ab.ads.abnativead.ABAdNativeContainer;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.adapter.AdapterUtils;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.module.AdModule;
import com.ab.ads.tt.TtAdManager;
import com.adsdk.ads.AdManager;
import com.ResourceText;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TtNativeAdAdapter extends AbstractAdAdapter implements ABNativeAd, AdCallback {

    /**
     * exposed keeps the exposure reported only once per adapter, even if the SDK calls onAdShow
     * several times.
     */
    private boolean exposed = false, resumed = false;
    private String abPlatformId, appId, placementId;
    private TTFeedAd feedAd;
    private ABAdNativeVideoPolicy videoPolicy;
    private AdRequestInfo requestInfo;
    private AdModule extras = new AdModule();
    private String requestId = AdapterUtils.generateId();
    private AdManager tracker;
    /**
     * One report entity is reused by every report, and each callback sets its type before sending.
     */
    private final AdReportEntity report;

    public TTFeedAd getFeedAd() {
        return feedAd;
    }

    public TtNativeAdAdapter(TTFeedAd feedAd, String abPlatformId, String appId, String placementId, ABAdSlot slot, AdRequestInfo requestInfo) {
        this.feedAd = feedAd;
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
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
    public String getTitle() {
        return feedAd.getTitle();
    }

    @Override
    public String getIconUrl() {
        // Precondition: the feed ad must have an icon, since getImageUrl is called on it directly.
        return feedAd.getIcon().getImageUrl();
    }

    @Override
    public String getDesc() {
        return feedAd.getDescription();
    }

    @Override
    public List<Image> getImageList() {
        // Builds a new list on each call, copying the width, height and URL of each SDK image in
        // SDK order. Callers can modify the list without affecting the ad.
        List<Image> images = new ArrayList<>();
        for (TTImage ttImage : feedAd.getImageList()) {
            Image image = new Image();
            image.setWidth(ttImage.getWidth());
            image.setHeight(ttImage.getHeight());
            image.setUrl(ttImage.getImageUrl());
            images.add(image);
        }
        return images;
    }

    @Override
    public AdInteractType getInteractType() {
        // Code 2 and any unlisted code map to kWeb; only code 4 maps to kDownloadApp.
        switch (feedAd.getInteractionType()) {
            case 2:
                return AdInteractType.kWeb;
            case 4:
                return AdInteractType.kDownloadApp;
        }
        return AdInteractType.kWeb;
    }

    @Override
    public String getAudioUrl() {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return "";
    }

    @Override
    public String getLandingUrl() {
        return "";
    }

    @Override
    public AdCreativeType getCreativeType() {
        // Example: mode 4 gives kMultiImage and 5 gives kVideo; 2, 3, 16 or any other mode gives
        // kSingleImage.
        switch (feedAd.getImageMode()) {
            case 2:
            case 3:
            case 16:
                return AdCreativeType.kSingleImage;
            case 4:
                return AdCreativeType.kMultiImage;
            case 5:
                return AdCreativeType.kVideo;
            default:
                return AdCreativeType.kSingleImage;
        }
    }

    @Override
    public View getVideoView(Activity activity, ABAdNativeVideoPolicy adNativeVideoPolicy) {
        // The policy is kept on the adapter, and the returned view is the SDK's own ad view
        // whatever activity is passed.
        this.videoPolicy = adNativeVideoPolicy;
        return feedAd.getAdView();
    }

    @Override
    public void resume() {

    }

    @Override
    public void registerViewForInteraction(ViewGroup container, Map<ClickType, View> views, ABAdNativeListener nativeEventListener, ViewGroup dislikeContainer) {
        // Map keys are dropped: every non-null entry's view becomes an SDK click view, whatever
        // its ClickType.
        List<View> clicks = new ArrayList<>();
        if (views != null) {
            for (Map.Entry<ClickType, View> entry : views.entrySet()) {
                if (entry != null) {
                    clicks.add(entry.getValue());
                }
            }
        }
        // Views are handed to the SDK only when the container is an ABAdNativeContainer. Any other
        // container just logs an error and gets no callbacks.
        if (container instanceof ABAdNativeContainer) {
            feedAd.registerViewForInteraction(container, clicks, null, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    // A click on a registered view notifies the caller and sends both a click
                    // report and a CLICK event.
                    if (nativeEventListener != null) nativeEventListener.onAdClicked(view, TtNativeAdAdapter.this);
                    TtAdManager.getInstance().getHelper().reportClick(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.NATIVE_AD.getAdType(), requestInfo);
                    report.setReportType(ReportType.CLICK.getReportType());
                    TtAdManager.getInstance().getHelper().reportEvent(report, requestInfo);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    // Creative clicks are reported the same way but are not passed to the caller's
                    // listener.
                    TtAdManager.getInstance().getHelper().reportClick(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.NATIVE_AD.getAdType(), requestInfo);
                    report.setReportType(ReportType.CLICK.getReportType());
                    TtAdManager.getInstance().getHelper().reportEvent(report, requestInfo);
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    // This guard comes before anything else, so a repeat call neither notifies the
                    // caller nor reports again.
                    if (exposed) return;
                    if (nativeEventListener != null) nativeEventListener.onAdShow(TtNativeAdAdapter.this);
                    report.setReportType(ReportType.EXPOSURE.getReportType());
                    // The entity is attached to requestInfo before reportUnionAdEvent, so the
                    // tracker request carries the exposure.
                    requestInfo.setReportEntity(report);
                    tracker.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.NATIVE_AD.getAdType(), requestInfo);
                    exposed = true;
                }
            });
        } else {
            com.adbright.commonlib.utils.LogUtils.e(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, ""), false);
        }
        // The request report is sent on every registration call, including when the container
        // check fails and nothing is registered.
        reportRequest(TtAdManager.getInstance().getHelper(), requestInfo.getBaseInfo().copyBaseData(), PlatformType.TT.getPlatformType(), unionPlacementId(), appId);
    }

    @Override
    public void destroyNativeAd() {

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
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getCreativeUid() {
        return null;
    }

    @Override
    public void response(int serviceType, Object data, String message, Object tag) {
        // Only service type 109 with an AdRequestInfo tag resends the shared report, with the type
        // set last.
        if (serviceType == 109 && tag instanceof AdRequestInfo)
            TtAdManager.getInstance().getHelper().reportEvent(report, requestInfo);
    }

    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception e) {
        // Tracker failures are only logged with their code and message.
        com.adbright.commonlib.utils.LogUtils.e(code + ResourceText.text(new byte[]{}, "") + message, true);
    }
}
