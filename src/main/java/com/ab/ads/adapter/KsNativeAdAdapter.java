/*
 * Adapts a KsNativeAd from the kwad SDK to the ABNativeAd interface, mapping its text, icon,
 * images, interaction type and material type onto the library's own types. The constructor fills
 * one AdReportEntity with the unit, app, placement and slot ids, and the interaction callbacks
 * reuse it, changing only its report type before each report. Clicks and shows are forwarded, and
 * the request report is sent, only after registerViewForInteraction is called with an
 * ABAdNativeContainer root. Exposure goes through an AdManager built with this adapter as its
 * AdCallback, so its results come back to response and fail.
 */
package com.ab.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KsNativeAdAdapter extends AbstractAdAdapter implements ABNativeAd, AdCallback {
    /**
     * The wrapped SDK ad; most getters return null or a default when it is null.
     */
    private KsNativeAd nativeAd;

    private String abPlatformId;
    private String appId;
    private String placementId;

    private Context context;
    private AdRequestInfo adEntity;

    /**
     * Shared, mutable report payload: each event overwrites its report type before reporting, so a
     * report carries the type set by the latest event.
     */
    private final AdReportEntity reportEntity;

    /**
     * Built with this adapter as the callback, so results of the exposure call arrive at response
     * or fail below.
     */
    private AdManager exposureReporter;

    private boolean initialized = false;

    /**
     * adSlot must not be null, because its unique id is read here and kept as the slot id.
     */
    public KsNativeAdAdapter(String abPlatformId, String appId, String placementId, KsNativeAd nativeAd, Context context,
                             ABAdSlot adSlot, AdRequestInfo adEntity) {
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.nativeAd = nativeAd;
        this.context = context;
        this.adEntity = adEntity;
        reportEntity = new AdReportEntity();
        reportEntity.setUnitId(abPlatformId);
        reportEntity.setAdId(appId);
        reportEntity.setPlacementId(placementId);
        reportEntity.setSlotId(adSlot.getUniqueId());
        // Concatenating with an empty string turns the numeric KS platform type into the string
        // the report entity stores.
        reportEntity.setPlatformType("" + PlatformType.KS.getPlatformType());

        exposureReporter = new AdManager(this);
    }

    public KsNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String getTitle() {
        // The title is taken from the SDK's ad description, while getDesc below uses the action
        // description.
        if(nativeAd != null) return nativeAd.getAdDescription();
        return null;
    }

    @Override
    public String getDesc() {
        if(nativeAd != null) return nativeAd.getActionDescription();
        return null;
    }

    @Override
    public String getIconUrl() {
        if(nativeAd != null) return nativeAd.getAppIconUrl();
        return null;
    }

    @Override
    public List<Image> getImageList() {
        // Returns null, not an empty list, when the ad is null or has no images; otherwise each
        // KsImage's width, height and URL are copied into a new Image, keeping the SDK's order.
        if(nativeAd != null) {
            List<Image> images = new ArrayList<>();
            List<KsImage> ksImages = nativeAd.getImageList();
            if(ksImages != null && ksImages.size() > 0) {
                for(KsImage ksImage : ksImages) {
                    Image image = new Image();
                    image.setWidth(ksImage.getWidth());
                    image.setHeight(ksImage.getHeight());
                    image.setUrl(ksImage.getImageUrl());
                    images.add(image);
                }
                return images;
            }
        }
        return null;
    }

    @Override
    public String getAudioUrl() {
        return null;
    }

    @Override
    public AdInteractType getInteractType() {
        // interaction type 1 is an app download
        if(nativeAd != null && nativeAd.getInteractionType() == 1)
            return AdInteractType.kDownloadApp;
        else return AdInteractType.kWeb;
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
        // Material types 1, 2 and 3 map to video, single image and multi image; any other value
        // yields null.
        switch (nativeAd.getMaterialType()) {
            case 1:
                return AdCreativeType.kVideo;
            case 2:
                return AdCreativeType.kSingleImage;
            case 3:
                return AdCreativeType.kMultiImage;
            default:
                return null;
        }
    }

    @Override
    public View getVideoView(Activity activity, ABAdNativeVideoPolicy videoPolicy) {
        // The video is built with sound off and data-flow autostart enabled; the videoPolicy
        // argument is not read.
        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).dataFlowAutoStart(true).build();
        return nativeAd.getVideoView(activity, videoPlayConfig);
    }

    @Override
    public String getCreativeUid() {
        return null;
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroyNativeAd() {
    }

    @Override
    public void registerViewForInteraction(ViewGroup rootView, Map<ClickType, View> clickableViews, ABAdNativeListener adListener, ViewGroup logoParent) {
        // Only the views from non-null map entries are kept and their ClickType keys are dropped,
        // so every clickable view is registered with the SDK in the same way.
        List<View> views = new ArrayList<>();
        if(clickableViews != null) {
            for(Map.Entry<ClickType, View> entry : clickableViews.entrySet())
                if(entry != null) views.add(entry.getValue());
        }

        if(rootView instanceof ABAdNativeContainer) {
            if(nativeAd != null) {
                nativeAd.registerViewForInteraction(rootView, views, new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                        if(adListener != null) adListener.onAdClicked(view, KsNativeAdAdapter.this);
                        KsAdManager.getInstance().getReporter().reportClick(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.NATIVE_AD.getAdType(), adEntity);
                        reportEntity.setReportType(ReportType.CLICK.getReportType());
                        KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
                    }

                    @Override
                    public void onAdShow(KsNativeAd ksNativeAd) {
                        if(adListener != null) adListener.onAdShow(KsNativeAdAdapter.this);
                        reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                        adEntity.setReportEntity(reportEntity);
                        exposureReporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.KS.getPlatformType(), AdType.NATIVE_AD.getAdType(), adEntity);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }

                    @Override
                    public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                        return false;
                    }
                });
            }
        } else {
            // A root that is not an ABAdNativeContainer is only logged; returning here means no
            // SDK listener is attached and no request report is sent.
            LogUtils.e(StringCipher.decode(new byte[]{}, ""), StringCipher.decode(new byte[]{}, ""), false);
            return;
        }

        // Reached for any container root, even when nativeAd is null; adEntity must not be null
        // since a copy of its base info is reported.
        reportRequest(KsAdManager.getInstance().getReporter()
                , adEntity.getBaseInfo().copyBaseData()
                , PlatformType.KS.getPlatformType()
                , unionPlacementId(), appId);
    }

    @Override
    public String getPlacementId() {
        return placementId;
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
        if(serviceType == 109) {
            if(tag instanceof AdRequestInfo) {
                KsAdManager.getInstance().getReporter().reportEvent(reportEntity, adEntity);
            }
        }
    }

    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception exception) {
        // Failures are only logged, code first and message last; nothing is retried.
        LogUtils.e(code + StringCipher.decode(new byte[]{}, "") + message, true);
    }
}
