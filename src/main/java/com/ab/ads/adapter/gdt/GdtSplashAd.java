/*
 * Adapts a GDT SplashAD to the ABSplashAd interface. bindAd has to supply the SDK ad and its
 * container before showAd runs or isAdValid can return true. Both showAd variants mark the ad
 * shown and send a request report, so isAdValid returns false after the first show.
 */
package com.ab.ads.adapter.gdt;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ab.ads.abadinterface.ABSplashAd;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABSplashInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.type.PlatformType;
import com.ab.ads.gdt.GdtAdManager;
import com.qq.e.ads.splash.SplashAD;

public class GdtSplashAd extends AbstractAdAdapter implements ABSplashAd {

    private String abPlatformId;
    private String appId;
    private String placementId;
    private SplashAD splashAd;
    private FrameLayout frameLayout;
    private ABSplashInteractionListener interactionListener;
    private ViewGroup container;
    private AdRequestInfo adInfo;
    private boolean shown = false;
    private boolean closed = false;

    public GdtSplashAd(FrameLayout frameLayout, String abPlatformId, String appId, String placementId, AdRequestInfo adInfo) {
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.frameLayout = frameLayout;
        this.adInfo = adInfo;
    }

    @Override
    public void setInteractionListener(ABSplashInteractionListener listener) {
        this.interactionListener = listener;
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
    public void showAd() {
        shown = true;
        // The ad is shown into the bound container wherever that container already sits in the
        // layout.
        this.splashAd.showAd(this.container);
        reportRequest(GdtAdManager.getInstance().getReporter(), adInfo.getBaseInfo().copyBaseData(), PlatformType.GDT.getPlatformType(), unionPlacementId(), appId);
    }

    @Override
    public void showAd(ViewGroup parent) {
        shown = true;
        // An Android view can have only one parent, so the container is detached before addView.
        // Clearing all of the old parent's children also removes any views beside the container.
        if (this.container.getParent() != null) {
            if (this.container.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.container.getParent()).removeAllViews();
            }
        }
        parent.addView(container);
        this.splashAd.showAd(this.container);
        // As in showAd(), a request report follows each show, using a copy of the base request
        // data.
        reportRequest(GdtAdManager.getInstance().getReporter(), adInfo.getBaseInfo().copyBaseData(), PlatformType.GDT.getPlatformType(), unionPlacementId(), appId);
    }

    @Override
    public boolean isAdValid() {
        // Once shown, the ad is invalid. Before that, it is valid exactly when bindAd has supplied
        // a non-null SplashAD.
        if (shown) {
            return false;
        }
        if (this.splashAd != null) {
            return true;
        } else {
            return false;
        }
    }

    public ABSplashInteractionListener getInteractionListener() {
        return interactionListener;
    }

    /**
     * Must run before either showAd, because both dereference splashAd, and the second one also
     * uses the container.
     */
    public void bindAd(SplashAD splashAd, ViewGroup container) {
        this.splashAd = splashAd;
        this.container = container;
    }

    public SplashAD getSplashAd() {
        return splashAd;
    }

    @Override
    public String getCreativeUid() {
        return null;
    }

}
