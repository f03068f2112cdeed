/*
 * Holds one GDT unified native ad as a draw video ad. The view, the render notification and the
 * interaction listener all go through a DrawVideoAdView built in the constructor, while resume
 * goes to the stored native ad. Each render also reports a request through the GDT manager's
 * reporter.
 */
package com.ab.ads.adapter.gdt;

import android.content.Context;
import android.view.View;

import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdSize;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawExpressAdInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.gdt.GdtAdManager;
import com.ab.ads.type.PlatformType;
import com.ab.ads.view.DrawVideoAdView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * GDT 的 draw 视频广告：GdtAdapter.loadDrawExpressAd 把拉到的每条 NativeUnifiedADData 包成一个，
 * 视图、渲染结果、展示与点击由它持有的 DrawVideoAdView 给出
 */
public class AdItemData extends AbstractAdAdapter implements ABDrawExpressVideoAd {

    /**
     * Used for resume and getNativeAd. The view is built from the separate adData argument
     * instead.
     */
    private NativeUnifiedADData nativeAd;
    private String appId;
    private String placementId;
    private AdRequestInfo adInfo;
    private DrawVideoAdView drawVideoAdView;

    /**
     * abPlatformId is passed on to the view but not kept.
     */
    public AdItemData(NativeUnifiedADData nativeAd, String abPlatformId, String appId, String placementId, ABAdSize size,
                      Context context, NativeUnifiedADData adData, ABAdSlot adSlot, AdRequestInfo adInfo) {
        this.nativeAd = nativeAd;
        this.appId = appId;
        this.placementId = placementId;
        this.adInfo = adInfo;
        // Passes this adapter as the view's owning draw ad, so the view can refer back to it.
        this.drawVideoAdView = new DrawVideoAdView(context, new ABAdNativeVideoPolicy(), adData, size, abPlatformId, appId,
                placementId, this, adSlot, adInfo);
    }

    public NativeUnifiedADData getNativeAd() {
        return nativeAd;
    }

    @Override
    public void setInteractionListener(ABDrawExpressAdInteractionListener listener) {
        drawVideoAdView.setInteractionListener(listener);
    }

    @Override
    public void render() {
        drawVideoAdView.notifyRenderResult();
        // Each render sends a request report built from a copy of the base data, GDT's platform
        // type, the placement id and the app id; rendering twice reports twice.
        reportRequest(GdtAdManager.getInstance().getReporter(), adInfo.getBaseInfo().copyBaseData(), PlatformType.GDT.getPlatformType(), unionPlacementId(), appId);
    }

    @Override
    public View getView() {
        return drawVideoAdView.getAdView();
    }

    @Override
    public View getView(ABAdNativeVideoPolicy videoPolicy) {
        return getView();
    }

    @Override
    public void resume() {
        // The null check makes resume do nothing if no native ad was supplied.
        if (nativeAd != null) {
            nativeAd.resume();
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
    public String getCreativeUid() {
        // Always null for these ads.
        return null;
    }
}
