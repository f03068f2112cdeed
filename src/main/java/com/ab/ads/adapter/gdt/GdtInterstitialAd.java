/*
 * Wraps a GDT unified interstitial as a plain interstitial. setInterstitialAd supplies the ad, and
 * showView calls its show method and reports the request. The shown flag makes the ad one-shot;
 * unlike the full-screen wrapper, no activity is held.
 */
package com.ab.ads.adapter.gdt;

import com.ab.ads.abadinterface.ABInterstitialAd;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABInterstitialInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.gdt.GdtAdManager;
import com.ab.ads.type.PlatformType;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * GDT 的插屏广告：GdtAdapter 拉到后交给加载器，showView() 时展示；
 * 展示、点击、关闭由 GdtAdapter 的监听转给 getInteractionListener()
 */
public class GdtInterstitialAd extends AbstractAdAdapter implements ABInterstitialAd {

    private String appId;
    private String placementId;
    private AdRequestInfo adInfo;
    private UnifiedInterstitialAD interstitialAd;
    private ABInterstitialInteractionListener interactionListener;
    private boolean shown = false;

    /**
     * abPlatformId is accepted but not kept.
     */
    public GdtInterstitialAd(String abPlatformId, String appId, String placementId, AdRequestInfo adInfo) {
        this.appId = appId;
        this.placementId = placementId;
        this.adInfo = adInfo;
    }

    public void setInterstitialAd(UnifiedInterstitialAD interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void setInteractionListener(ABInterstitialInteractionListener listener) {
        this.interactionListener = listener;
    }

    public ABInterstitialInteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void showView() {
        // The flag is set and the report sent even if no interstitial was ever supplied.
        shown = true;
        if (interstitialAd != null) {
            interstitialAd.show();
        }
        reportRequest(GdtAdManager.getInstance().getReporter(), adInfo.getBaseInfo().copyBaseData(), PlatformType.GDT.getPlatformType(), unionPlacementId(), appId);
    }

    @Override
    public boolean isAdValid() {
        // True only between setInterstitialAd and the first showView.
        return !shown && interstitialAd != null;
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
        return null;
    }
}
