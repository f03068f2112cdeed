/*
 * Exposes one ad-data record as a native ad whose layout the host builds. The getters read
 * straight from ABAdData, and registerViewForInteraction hands the host's container and click
 * views to ABAdNative. Registration goes ahead only when the container is an ABAdNativeContainer;
 * otherwise a stack trace is logged and nothing is registered, marked or reported. Clicks are
 * forwarded and reported at once through a report entity that the request also holds; shows only
 * set its report type. resume and destroyNativeAd do nothing.
 */
package com.ab.ads.adapter.adbrightadapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.StringDecoder;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.Image;
import com.ab.ads.abadinterface.enums.AdCreativeType;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.ABAdInteractionListener;
import com.ab.ads.abadinterface.listener.ABAdNativeListener;
import com.ab.ads.abnativead.ABAdNative;
import com.ab.ads.abnativead.ABAdNativeContainer;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.adapter.AdUtils;
import com.ab.ads.adbright.AdBrightManager;
import com.ab.ads.entity.ABAdData;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.helper.AdModuleHelper;
import com.ab.ads.type.PlatformType;
import com.adbright.commonlib.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class AdBrightNativeAdapter extends AbstractAdAdapter implements ABNativeAd {
    private ABAdNative adNative;
    private AdModuleHelper adHelper;
    private String markUrl;
    private ABAdData adData;
    private ABAdSlot adSlot;
    private AdRequestInfo adRequest;
    /**
     * The same instance is handed to adRequest in the constructor, so the report type set by the
     * callbacks is seen there too.
     */
    private AdReportEntity reportData;

    public AdBrightNativeAdapter(ABAdNative adNative, ABAdSlot adSlot, AdRequestInfo adRequest) {
        this.adNative = adNative;
        this.adData = adNative.getAdData();
        adHelper = new AdModuleHelper();
        markUrl = AdUtils.getAdMarkUrl();
        this.adSlot = adSlot;
        this.adRequest = adRequest;
        reportData = new AdReportEntity();
        reportData.setUniqueId(this.adSlot.getUniqueId());
        reportData.setAbPlatformId(adSlot.getAbPlatformId());
        reportData.setCreativeUid(adData.getCreativeUid());
        reportData.setTag(StringDecoder.decode(new byte[]{}, ""));
        this.adRequest.setReportEntity(reportData);
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public String getIconUrl() {
        return adData.getIconUrl();
    }

    @Override
    public String getDesc() {
        return adData.getDescription();
    }

    @Override
    public String getAudioUrl() {
        return adData.getAudioUrl();
    }

    @Override
    public List<Image> getImageList() {
        return adData.getImages();
    }

    @Override
    public AdInteractType getInteractType() {
        // The stored interact type is used directly as an ordinal.
        return AdInteractType.values()[adData.getInteractType()];
    }

    @Override
    public AdCreativeType getCreativeType() {
        // The stored creative type is one-based: value 1 maps to the first AdCreativeType
        // constant.
        return AdCreativeType.values()[adData.getCreativeType() - 1];
    }

    @Override
    public View getVideoView(Activity activity, ABAdNativeVideoPolicy videoConfig) {
        // Video handling is left entirely to ABAdNative.
        return adNative.getVideoView(activity, videoConfig);
    }

    @Override
    public void registerViewForInteraction(final ViewGroup containerView, Map<ClickType, View> clickViews, final ABAdNativeListener listener, ViewGroup adMarkContainer) {
        ABAdInteractionListener interactionListener = new ABAdInteractionListener() {
            @Override
            public void onAdClicked(View view, ABAdNativeData adNativeData) {
                // The host listener gets this adapter, not the native object, as the ad.
                listener.onAdClicked(view, AdBrightNativeAdapter.this);
                reportData.setReportType(ReportType.CLICK.getReportType());
                AdBrightManager.getInstance().getReporter().reportEvent(reportData,adRequest);
            }

            @Override
            public void onAdShow(ABNativeAd abNativeAd) {
                // Only a ABAdNativeContainer counts as a valid exposure; otherwise log a stack trace
                if (!(containerView instanceof ABAdNativeContainer)) {
                    try {
                        throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
                    } catch (Exception e) {
                        LogUtils.w(Log.getStackTraceString(e), false);
                    }
                    return;
                }
                // A show inside the expected container is forwarded and sets the exposure report
                // type, but sends no report from here.
                listener.onAdShow(AdBrightNativeAdapter.this);
                reportData.setReportType(ReportType.EXPOSURE.getReportType());
            }

            @Override
            public void onAdExposure() {

            }

            @Override
            public void onAdDismiss() {

            }
        };
        // This check runs before anything else, so a plain ViewGroup returns early and skips both
        // the ad mark and the request report.
        if (containerView instanceof ABAdNativeContainer) {
            adNative.registerViewForInteraction(adSlot.isHandleUrl(), adSlot.isDownLoadDialog(), containerView, clickViews, adRequest, interactionListener);
        } else {
            try {
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                LogUtils.w(Log.getStackTraceString(e), false);
                return;
            }
        }
        // The ad mark is added to adMarkContainer only when the ad data asks for one, using the
        // URL read in the constructor.
        if (adData.isAdMark()) {
            adHelper.addAdMark(markUrl, adMarkContainer);
        }
        // The request is reported once per successful registration call.
        reportRequest(AdBrightManager.getInstance().getReporter(), adRequest.getBaseInfo().copyBaseData(), PlatformType.ADBRIGHT.getPlatformType(), unionPlacementId(), adSlot.getAbPlatformId());
    }

    @Override
    public AdPlatform getAdSourcePlatform() {
        return AdPlatform.kABPlatform;
    }

    @Override
    public String unionPlacementId() {
        return adData.getPlacementId();
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroyNativeAd() {

    }

    @Override
    public String getPlacementId() {
        // Returns the same value as unionPlacementId.
        return adData.getPlacementId();
    }

    @Override
    public String getCreativeUid() {
        return adData.getCreativeUid();
    }

    @Override
    public String getLandingUrl() {
        return adData.getLandingUrl();
    }

    @Override
    public String getDownloadUrl() {
        return adData.getAppDownloadUrl();
    }
}
