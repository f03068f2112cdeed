/*
 * Wraps a GDT unified interstitial for full-screen video display. The loader supplies the
 * underlying ad through setInterstitialAd. showFullScreenVideoAd then shows it on the activity
 * given at construction and reports the request through the GDT reporter. The listener is stored
 * for other code to fetch, and the shown flag makes the ad one-shot.
 */
package com.ab.ads.adapter.gdt;

import android.app.Activity;

import com.ab.ads.abadinterface.ABFullScreenVideoAd;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABFullScreenVideoInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.gdt.GdtAdManager;
import com.ab.ads.type.PlatformType;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * GDT 的全屏视频广告（全屏插屏）：GdtAdapter 拉到后交给加载器，showFullScreenVideoAd() 时在 activity 上展示；
 * 展示、点击、视频完成、关闭由 GdtAdapter 的监听转给 getInteractionListener()
 */
public class GdtFullScreenVideoAd extends AbstractAdAdapter implements ABFullScreenVideoAd {

    private Activity activity;
    private String appId;
    private String placementId;
    private AdRequestInfo adInfo;
    private UnifiedInterstitialAD interstitialAd;
    private ABFullScreenVideoInteractionListener interactionListener;
    private boolean shown = false;

    /**
     * abPlatformId is accepted but not stored.
     */
    public GdtFullScreenVideoAd(Activity activity, String abPlatformId, String appId, String placementId, AdRequestInfo adInfo) {
        this.activity = activity;
        this.appId = appId;
        this.placementId = placementId;
        this.adInfo = adInfo;
    }

    public void setInterstitialAd(UnifiedInterstitialAD interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void setInteractionListener(ABFullScreenVideoInteractionListener listener) {
        this.interactionListener = listener;
    }

    public ABFullScreenVideoInteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void showFullScreenVideoAd() {
        // The ad is marked shown and the report is sent even when no interstitial was set; in that
        // case nothing is displayed.
        shown = true;
        if (interstitialAd != null) {
            interstitialAd.showFullScreenAD(activity);
        }
        reportRequest(GdtAdManager.getInstance().getReporter(), adInfo.getBaseInfo().copyBaseData(), PlatformType.GDT.getPlatformType(), unionPlacementId(), appId);
    }

    @Override
    public boolean isAdValid() {
        // True only after setInterstitialAd and before the first show.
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
