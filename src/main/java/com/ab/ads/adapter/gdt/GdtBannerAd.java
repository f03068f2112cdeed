/*
 * Wraps a GDT unified banner view so the loader can place it. The constructor records ids and
 * request info; bindBannerView must then supply the view, container, activity and size before
 * showView attaches the banner. showView is one-shot, since isAdValid turns false afterwards, and
 * it also reports the request through the GDT reporter. The interaction listener is only stored
 * here and read back through getInteractionListener.
 */
package com.ab.ads.adapter.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.ab.ads.abadinterface.ABBannerAd;
import com.ab.ads.abadinterface.ShowViewInterface;
import com.ab.ads.abadinterface.entity.ABAdSize;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABBannerInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.gdt.GdtAdManager;
import com.ab.ads.type.PlatformType;
import com.adbright.commonlib.utils.DensityUtils;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * GDT 的 banner 广告：GdtAdapter 拉到后交给加载器，加载器 showView() 时把 banner 视图放进广告位的容器，
 * 展示、点击、关闭由 GdtAdapter 的监听转给 getInteractionListener()
 */
public class GdtBannerAd extends AbstractAdAdapter implements ABBannerAd, ShowViewInterface {

    private String appId;
    private String placementId;
    private AdRequestInfo adInfo;
    private UnifiedBannerView bannerView;
    private ViewGroup container;
    private Activity activity;
    private ABAdSize size;
    private ABBannerInteractionListener interactionListener;
    /**
     * Set by showView and never cleared, so the banner counts as usable only once.
     */
    private boolean shown = false;

    public GdtBannerAd(String abPlatformId, String appId, String placementId, AdRequestInfo adInfo) {
        this.appId = appId;
        this.placementId = placementId;
        this.adInfo = adInfo;
    }

    /**
     * Must be called before showView, which reads all four fields without null checks.
     */
    public void bindBannerView(UnifiedBannerView bannerView, ViewGroup container, Activity activity, ABAdSize size) {
        this.bannerView = bannerView;
        this.container = container;
        this.activity = activity;
        this.size = size;
    }

    @Override
    public void showView() {
        shown = true;
        // The view changes are posted to the UI thread, while the report below runs at once on the
        // calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sizes are in dp and converted to pixels. A non-positive width falls back to
                // MATCH_PARENT and a non-positive height to WRAP_CONTENT, so ABAdSize(0, 0) fills
                // the width and wraps the height.
                int width = size.getWidth() > 0 ? DensityUtils.dip2px(activity, size.getWidth()) : ViewGroup.LayoutParams.MATCH_PARENT;
                int height = size.getHeight() > 0 ? DensityUtils.dip2px(activity, size.getHeight()) : ViewGroup.LayoutParams.WRAP_CONTENT;
                // Emptying the container first leaves the banner as its only child.
                container.removeAllViews();
                container.addView(bannerView, new ViewGroup.LayoutParams(width, height));
            }
        });
        reportRequest(GdtAdManager.getInstance().getReporter(), adInfo.getBaseInfo().copyBaseData(), PlatformType.GDT.getPlatformType(), unionPlacementId(), appId);
    }

    @Override
    public void setInteractionListener(ABBannerInteractionListener listener) {
        this.interactionListener = listener;
    }

    public ABBannerInteractionListener getInteractionListener() {
        return interactionListener;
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
    public boolean isAdValid() {
        // False before bindBannerView has supplied a view, and false after showView.
        return !shown && bannerView != null;
    }

    @Override
    public void destroy() {
        // The banner is detached from the container before it is destroyed. Neither shown nor
        // bannerView is reset afterwards.
        if (bannerView != null) {
            if (container != null) {
                container.removeView(bannerView);
            }
            bannerView.destroy();
        }
    }

    @Override
    public String getCreativeUid() {
        return null;
    }
}
