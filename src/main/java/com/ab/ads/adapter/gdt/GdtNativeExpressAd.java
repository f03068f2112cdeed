/*
 * Wraps one GDT native express ad, held either as a NativeExpressADView or as a
 * NativeExpressADData2, behind the ABNativeExpressAd interface. A caller sets an interaction
 * listener, calls render and then takes the view from getABNativeExpressView. SDK events reach the
 * listener only when the data object exists at the moment setInteractionListener runs. Clicks are
 * reported through the shared GdtAdManager reporter and reportAd. Exposures go through this
 * object's own AdManager, and response turns a matching answer into a reportAd call.
 */
package com.ab.ads.adapter.gdt;

import android.view.View;

import com.StringDecoder2;
import com.adsdk.ads.AdManager;
import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABNativeExpressAdInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.gdt.GdtAdManager;
import com.ab.ads.net.callback.AdCallback;
import com.adbright.commonlib.utils.LogUtils;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

public class GdtNativeExpressAd extends AbstractAdAdapter implements ABNativeExpressAd, AdCallback {
    private NativeExpressADView expressView;
    private NativeExpressADData2 expressAdData;
    private String abPlatformId;
    private String appId;
    private String placementId;
    private ABNativeExpressAdInteractionListener interactionListener;
    private ABAdSlot adSlot;
    private AdRequestInfo adInfo;
    private AdReportEntity reportData;
    private AdManager reporter;
    private boolean rendered = false;
    /**
     * Set by the SDK's onRenderSuccess callback; once true, render stops asking the data object to
     * render again and only notifies the listener.
     */
    private boolean renderSucceeded = false;
    private boolean expired = false;

    public GdtNativeExpressAd(NativeExpressADView adData, String abPlatformId, String appId, String placementId, ABAdSlot adSlot, AdRequestInfo adInfo) {
        this.expressView = adData;
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.adInfo = adInfo;
        this.adSlot = adSlot;
        // The AdManager gets this object as its callback, so results of the exposure report
        // started in onExposed come back through response and fail.
        this.reporter = new AdManager(this);
    }

    public boolean isRendered() {
        return rendered;
    }

    @Override
    public View getABNativeExpressView() {
        // The view form takes precedence; the data object's view is used only when no
        // NativeExpressADView was passed in or set.
        if (expressView != null) {
            LogUtils.e(StringDecoder2.decode(new byte[]{}, "") + expressView, true);
            return expressView;
        } else {
            return expressAdData.getAdView();
        }
    }

    public NativeExpressADData2 getExpressAdData() {
        return expressAdData;
    }

    public void setExpressView(NativeExpressADView adData) {
        this.expressView = adData;
        LogUtils.e(StringDecoder2.decode(new byte[]{}, "") + expressView, true);

    }

    @Override
    public void setInteractionListener(ABNativeExpressAdInteractionListener listener) {
        interactionListener = listener;
        // With no data object, the listener is stored but no SDK event hook is installed, so the
        // callbacks below are never wired up.
        if (expressAdData != null) {
            expressAdData.setAdEventListener(new AdEventListener() {
                @Override
                public void onClick() {
                    if (interactionListener != null) {
                        interactionListener.onADClicked(GdtNativeExpressAd.this, new ABAdNativeData());
                    }
                    //AdManager上报接口
                    GdtAdManager.getInstance().getReporter().reportClick(abPlatformId, appId, placementId, PlatformType.GDT.getPlatformType(), AdType.NATIVE_AD.getAdType(), adInfo);
                    //ADManage上报信息组装
                    reportData = new AdReportEntity();
                    // A new entity replaces reportData on every click, so the field holds only the
                    // most recent event, with the slot's platform and unique ids.
                    reportData.setAbPlatformId(adSlot.getAbPlatformId());
                    reportData.setUniqueId(adSlot.getUniqueId());
                    reportData.setPlacementId(placementId);
                    reportData.setReportType(ReportType.CLICK.getReportType());
                    // reportAd adds appId as the position id and the GDT platform type before
                    // sending, so a click is reported twice: once by reportClick above and once as
                    // a CLICK entity.
                    reportAd(reportData, adInfo);
                }

                @Override
                public void onExposed() {
                    if (interactionListener != null) {
                        interactionListener.onADShow(GdtNativeExpressAd.this);
                    }
                    //ADManage上报信息组装
                    reportData = new AdReportEntity();
                    reportData.setAbPlatformId(adSlot.getAbPlatformId());
                    reportData.setUniqueId(adSlot.getUniqueId());
                    reportData.setPlacementId(placementId);
                    reportData.setReportType(ReportType.EXPOSURE.getReportType());
                    // The entity is attached to adInfo before reporting so that response can read
                    // it back with getReportEntity when the AdManager answers.
                    adInfo.setReportEntity(reportData);
                    reporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.GDT.getPlatformType(), AdType.NATIVE_AD.getAdType(), adInfo);
                }

                @Override
                public void onRenderFail() {
                }

                @Override
                public void onRenderSuccess() {
                    renderSucceeded = true;
                    interactionListener.onRenderSuccess(GdtNativeExpressAd.this);
                }

                @Override
                public void onAdClosed() {
                    interactionListener.onADClosed(GdtNativeExpressAd.this);
                }

            });
        }
    }

    @Override
    public AdPlatform getAdSourcePlatform() {
        return AdPlatform.kGDTPlatform;
    }

    @Override
    public String unionPlacementId() {
        return placementId;
    }

    @Override
    public void render() {
        // Both branches run if both forms are present. For the view form, the listener hears of
        // success right after render() is called, without waiting for an SDK result.
        if (expressView != null) {
            expressView.render();
            if (interactionListener != null) {
                interactionListener.onRenderSuccess(GdtNativeExpressAd.this);
            }
        }
        if (expressAdData != null) {
            // The first call asks the SDK to render, and success arrives later through
            // onRenderSuccess. After that, later calls only repeat the success notice.
            if (!renderSucceeded) {
                expressAdData.render();
            } else {
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess(GdtNativeExpressAd.this);
                }
            }
        }
        // A request report is sent on every render call, whichever form was rendered, using a copy
        // of the request's base data.
        reportRequest(GdtAdManager.getInstance().getReporter(), adInfo.getBaseInfo().copyBaseData(), PlatformType.GDT.getPlatformType(), unionPlacementId(), appId);
    }

    @Override
    public void destroy() {
        if (expressView != null) {
            expressView.destroy();
        }
        if (expressAdData != null) {
            expressAdData.destroy();
        }
    }

    public ABNativeExpressAdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    private void reportAd(AdReportEntity entity, AdRequestInfo adInfo) {
        entity.setPosId(appId);
        // Appending "" turns the numeric platform type into the string the entity expects.
        entity.setPlatform(PlatformType.GDT.getPlatformType() + "");
        GdtAdManager.getInstance().getReporter().reportEvent(entity, adInfo);

    }

    @Override
    public void response(int serviceType, Object data, String message, Object tag) {
        // Only service type 109 with an AdRequestInfo tag is handled. It reports the entity that
        // onExposed stored on that request, and every other response is ignored.
        if (serviceType == 109) {
            if (tag instanceof AdRequestInfo) {
                AdRequestInfo adInfo = (AdRequestInfo) tag;
                reportAd(adInfo.getReportEntity(), adInfo);
            }
        }
    }

    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception e) {
        // Failures are only logged, with the code placed before the message. Nothing is retried or
        // reported.
        LogUtils.e(code + StringDecoder2.decode(new byte[]{}, "") + message, true);
    }

    @Override
    public String getCreativeUid() {
        return null;
    }

}
