/*
 * Wraps an ad drawn by a NativeAdRenderer as an ABNativeExpressAd. The constructor builds an
 * AdReportEntity from the slot and the renderer's ad data and hands it to the request record.
 * setInteractionListener then has the renderer draw the ad with an inner listener that forwards
 * show and click events to the caller, and it stores the rendered view. render() reports success
 * and sends the request report, so setInteractionListener has to run first for the view to exist
 * and for the success callback to reach anyone.
 */
package com.ab.ads.adapter.adbrightadapter;

import android.view.View;

import com.StringDecoder;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSize;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.ABAdInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABNativeExpressAdInteractionListener;
import com.ab.ads.abnativead.NativeAdRenderer;
import com.ab.ads.adbright.AdBrightManager;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.type.PlatformType;

public class NativeExpressAdAdapter extends AbstractAdAdapter implements ABNativeExpressAd {
    private ABNativeExpressAdInteractionListener interactionListener;
    private NativeAdRenderer renderer;
    private View view;      // render result view
    private ABAdSize adSize;
    private ABAdSlot adSlot;
    private AdRequestInfo adRecord;
    /**
     * Shared with the inner listener built in setInteractionListener, whose show and click
     * callbacks overwrite its report type.
     */
    private AdReportEntity reportData;

    public NativeExpressAdAdapter(NativeAdRenderer renderer, ABAdSize adSize, ABAdSlot adSlot, AdRequestInfo adRecord) {
        this.renderer = renderer;
        this.adSize = adSize;
        this.adSlot = adSlot;
        /* init report as entity*/
        reportData = new AdReportEntity();
        reportData.setUniqueId(adSlot.getUniqueId());
        reportData.setAbPlatformId(adSlot.getAbPlatformId());
        reportData.setCreativeUid(renderer.getAdData().getCreativeUid());
        reportData.setSource(StringDecoder.decode(new byte[]{}, ""));
        this.adRecord = adRecord;
        this.adRecord.setReportEntity(reportData);
    }


    @Override
    public View getABNativeExpressView() {
        // Stays null until setInteractionListener has rendered the ad.
        return view;
    }


    public void setView(View view) {
        this.view = view;
    }


    @Override
    public void setInteractionListener(ABNativeExpressAdInteractionListener listener) {
        this.interactionListener = listener;
        // set the listener to native ad to listen user interaction
        ABAdInteractionListener adListener = new ABAdInteractionListener() {
            @Override
            public void onAdExposure() {

            }

            @Override
            public void onAdShow(ABNativeAd ad) {
                // Passes this adapter rather than the renderer's ABNativeAd, so callers always see
                // the express-ad wrapper.
                listener.onADShow(NativeExpressAdAdapter.this);
                /* Report Impression */
                reportData.setReportType(ReportType.EXPOSURE.getReportType());
            }

            @Override
            public void onAdDismiss() {

            }

            @Override
            public void onAdClicked(View view, ABAdNativeData ad) {
                listener.onADClicked(NativeExpressAdAdapter.this, ad);
                /* Report Click*/
                reportData.setReportType(ReportType.CLICK.getReportType());
                // A click is sent to the reporter at once, while a show only sets the report type.
                AdBrightManager.getInstance().getReporter().reportEvent(reportData, adRecord);
            }
        };
        // Rendering must come before getView so that setView stores the freshly rendered view.
        this.renderer.render(adListener, adSize, adSlot, adRecord);
        this.setView(renderer.getView());
    }


    @Override
    public AdPlatform getAdSourcePlatform() {
        return AdPlatform.kABPlatform;
    }


    @Override
    public String unionPlacementId() {
        return this.renderer.getAdData().getPlacementId();
    }


    @Override
    public String getCreativeUid() {
        return this.renderer.getAdData().getCreativeUid();
    }


    @Override
    public void render() {
        // If render() runs before a listener is set, only the request report below is sent.
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(this);
        }
        reportRequest(AdBrightManager.getInstance().getReporter(), adRecord.getBaseInfo().copyBaseData(), PlatformType.ADBRIGHT.getPlatformType(), unionPlacementId(), adSlot.getAbPlatformId());
    }


    @Override
    public void destroy() {

    }
}
