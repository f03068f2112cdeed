/*
 * Adapts a GDT NativeUnifiedADData to the ABNativeAd interface and also acts as an AdCallback for
 * network reporting results. The getters mirror the wrapped ad, and image list, creative type and
 * video view are built from its pattern type and picture size. registerViewForInteraction wraps
 * the container's children in the SDK container, binds click views and, for video, binds the
 * MediaView from getVideoView using the stored policy, so getVideoView must come first for video
 * ads. It then reports the request. On exposure, an EXPOSURE report entity is attached to the
 * request info and sent through the AdManager tracker. On click, the shared reporter is called and
 * a CLICK entity goes through reportEvent. The response callback routes some results back into
 * reportEvent.
 */
package com.ab.ads.adapter.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsdk.ads.AdManager;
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
import com.ab.ads.adapter.AdReporter;
import com.ab.ads.adapter.AdapterUtils;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.gdt.GdtAdManager;
import com.ab.ads.module.CacheHelper;
import com.StringDecoder2;
import com.adbright.commonlib.utils.DensityUtils;
import com.adbright.commonlib.utils.LogUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GdtNativeAd extends AbstractAdAdapter implements ABNativeAd , AdCallback {

    /**
     * Wrapped SDK ad; every content getter and lifecycle call is forwarded to it.
     */
    private NativeUnifiedADData nativeAd;
    private String abPlatformId;
    private String appId;
    private String placementId;
    /**
     * Request info passed to every report and made to carry the current report entity on exposure.
     */
    private AdRequestInfo adEntity;
    /**
     * Supplies the abPlatformId and uniqueId written into each report entity; the constructor's
     * abPlatformId argument is used only for the tracker and reporter calls.
     */
    private ABAdSlot adSlot;
    /**
     * Shared reporter from the GdtAdManager singleton, fetched once in the constructor.
     */
    private final AdReporter reporter;

    public NativeUnifiedADData getNativeAd() {
        return nativeAd;
    }

    /**
     * Created lazily in getVideoView and reused for the video binding.
     */
    private MediaView mediaView;
    /**
     * Last policy given to getVideoView; required before binding a video creative.
     */
    private ABAdNativeVideoPolicy videoPolicy;

    /**
     * Replaced with a fresh entity on every exposure and every click, so it always holds the most
     * recent event.
     */
    private AdReportEntity reportEntity;

    private boolean exposed = false;
    private CacheHelper cacheHelper = new CacheHelper();

    private String requestId = AdapterUtils.generateId();

    /**
     * Keeps the given references and builds the tracker with this instance, which also implements
     * AdCallback.
     */
    public GdtNativeAd(NativeUnifiedADData nativeAd,
                       String abPlatformId,
                       String appId,
                       String placementId,
                       ABAdSlot adSlot,
                       AdRequestInfo adEntity) {

        this.nativeAd = nativeAd;
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.adEntity = adEntity;
        this.adSlot = adSlot;
        reporter = GdtAdManager.getInstance().getReporter();

        tracker = new AdManager(this);
    }

    /**
     * Assigned in the constructor even though it is declared after it; the exposure listener uses
     * it.
     */
    private AdManager tracker;


    /**
     * No audio is offered for this platform.
     */
    @Override
    public String getAudioUrl() {
        return null;
    }

    /**
     * The landing and download getters return empty strings rather than null.
     */
    @Override
    public String getLandingUrl() {
        return "";
    }

    @Override
    public String getDownloadUrl() {
        return "";
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    @Override
    public String getDesc() {
        return nativeAd.getDesc();
    }

    /**
     * Same rule as the other adapters: pattern type 3 gives one Image per URL in getImgList, and
     * anything else gives a single Image from getImgUrl. All entries share getPictureWidth and
     * getPictureHeight.
     */
    @Override
    public List<Image> getImageList() {
        List<Image> imageList = new ArrayList<>();
        // pattern type 3: three-image ad
        if (nativeAd.getAdPatternType() == 3) {
            List<String> urlList = nativeAd.getImgList();
            for (String s : urlList) {
                Image image = new Image();
                image.setWidth(nativeAd.getPictureWidth());
                image.setHeight(nativeAd.getPictureHeight());
                image.setUrl(s);
                imageList.add(image);
            }
        } else {
            Image image = new Image();
            image.setWidth(nativeAd.getPictureWidth());
            image.setHeight(nativeAd.getPictureHeight());
            image.setUrl(nativeAd.getImgUrl());
            imageList.add(image);
        }
        return imageList;
    }

    @Override
    public AdInteractType getInteractType() {
        // App ads are reported as downloads; all others as web interactions.
        if (nativeAd.isAppAd()) {
            return AdInteractType.kDownloadApp;

        } else {
            return AdInteractType.kWeb;
        }
    }

    @Override
    public AdCreativeType getCreativeType() {
        // Codes 1 and 4 both mean single image; codes outside 1–4 return null, which skips the
        // video branch in registerViewForInteraction.
        switch (nativeAd.getAdPatternType()) {
            case 1:
                return AdCreativeType.kSingleImage;
            case 2:
                return AdCreativeType.kVideo;
            case 3:
                return AdCreativeType.kMultiImage;
            case 4:
                return AdCreativeType.kSingleImage;
        }
        return null;
    }

    @Override
    public String getCreativeUid() {
        return null;
    }

    /**
     * The MediaView is sized from the first image in dp, converted with DensityUtils.dip2px. It is
     * created once, while the policy is overwritten on each call.
     */
    @Override
    public View getVideoView(Activity activity, ABAdNativeVideoPolicy videoPolicy) {
        this.videoPolicy = videoPolicy;

        if (null == mediaView) {
            mediaView = new MediaView(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DensityUtils.dip2px(activity, getImageList().get(0).getWidth()),
                    DensityUtils.dip2px(activity, getImageList().get(0).getHeight()));
            mediaView.setLayoutParams(lp);
        }
        return mediaView;
    }


    /**
     * Only ABAdNativeContainer instances are bound; others are logged and skipped, including the
     * request report.
     */
    @Override
    public void registerViewForInteraction(final ViewGroup adContainer, Map<ClickType, View> clickViews, final ABAdNativeListener listener, ViewGroup viewGroup) {
        // Keeps only the views from the click map, in iteration order; a null map leaves the list
        // empty.
        List<View> clickableViewList = new ArrayList<>();
        if (clickViews != null) {
            for (Map.Entry<ClickType, View> entry : clickViews.entrySet()) {
                if (entry != null) clickableViewList.add(entry.getValue());
            }
        }
        if (adContainer instanceof ABAdNativeContainer) {
            NativeAdContainer nativeAdContainer = new NativeAdContainer(adContainer.getContext());
            // Removing index 0 each time moves every child, in order, into the SDK wrapper before
            // the wrapper is added back as the container's single child.
            while (adContainer.getChildCount() > 0) {
                View child = adContainer.getChildAt(0);
                adContainer.removeView(child);
                nativeAdContainer.addView(child);
            }
            adContainer.addView(nativeAdContainer);
            nativeAd.bindAdToView(adContainer.getContext(), nativeAdContainer, null, clickableViewList);

            nativeAd.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    // The listener is optional here, but the exposure report below is sent either
                    // way.
                    if (listener != null) {
                        listener.onAdShow(GdtNativeAd.this);
                    }
                        // The exposure entity is stored on adEntity, so code that later reads
                        // getReportEntity from this request, such as response for a matching tag,
                        // sees it.
                        reportEntity = new AdReportEntity();
                        reportEntity.setAbPlatformId(adSlot.getAbPlatformId());
                        reportEntity.setUniqueId(adSlot.getUniqueId());
                        reportEntity.setPlacementId(placementId);
                        reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
                        adEntity.setReportEntity(reportEntity);
                    tracker.reportUnionAdEvent(abPlatformId, appId,placementId, PlatformType.GDT.getPlatformType(), AdType.NATIVE_AD.getAdType(),
                            adEntity);


                }

                @Override
                public void onADClicked() {

                    // The click goes first through the shared reporter, then to the listener if
                    // one is present, and finally as a CLICK entity through reportEvent.
                    reporter.reportClick(abPlatformId, appId, placementId, PlatformType.GDT.getPlatformType(), AdType.NATIVE_AD.getAdType(),
                            adEntity);
                    if (listener != null) {
                        listener.onAdClicked(adContainer, GdtNativeAd.this);
                    }

                    reportEntity = new AdReportEntity();
                    reportEntity.setAbPlatformId(adSlot.getAbPlatformId());
                    reportEntity.setUniqueId(adSlot.getUniqueId());
                    reportEntity.setPlacementId(placementId);
                    reportEntity.setReportType(ReportType.CLICK.getReportType());
                    // Unlike exposure, the click entity is not stored on adEntity; it is only
                    // passed to reportEvent.
                    reportEvent(reportEntity, adEntity);


                }

                @Override
                public void onADError(AdError adError) {
                }

                @Override
                public void onADStatusChanged() {
                }
            });
            // Runs only for pattern type 2 and needs videoPolicy and mediaView from an earlier
            // getVideoView call.
            if (getCreativeType() == AdCreativeType.kVideo) {
                VideoOption.Builder videoOptionBuilder = new VideoOption.Builder();
                // The ordinal of autoPlayPolicy is what the SDK receives, so reordering that enum
                // changes the policy sent.
                videoOptionBuilder.setAutoPlayPolicy(videoPolicy.autoPlayPolicy.ordinal());
                videoOptionBuilder.setAutoPlayMuted(videoPolicy.videoMuted);
                videoOptionBuilder.setNeedCoverImage(videoPolicy.coverImageEnable);
                videoOptionBuilder.setNeedProgressBar(videoPolicy.progressViewEnable);
                videoOptionBuilder.setEnableUserControl(videoPolicy.userControlEnable);
                VideoOption videoOption = videoOptionBuilder.build();
                // The media listener has only empty bodies, so no video event is forwarded.
                nativeAd.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                    @Override
                    public void onVideoInit() {

                    }

                    @Override
                    public void onVideoLoading() {

                    }

                    @Override
                    public void onVideoReady() {

                    }

                    @Override
                    public void onVideoLoaded(int i) {

                    }

                    @Override
                    public void onVideoStart() {

                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoResume() {

                    }

                    @Override
                    public void onVideoCompleted() {

                    }

                    @Override
                    public void onVideoStop() {

                    }

                    @Override
                    public void onVideoClicked() {

                    }

                    @Override
                    public void onVideoError(AdError adError) {

                    }
                });

            }
            // Sent once per successful bind, after the listeners are set, using a copy of the
            // request's base data and this adapter's placement id.
            reportRequest(GdtAdManager.getInstance().getReporter(), adEntity.getBaseInfo().copyBaseData(), PlatformType.GDT.getPlatformType(), unionPlacementId(), appId);

        } else {
            // The logging path for unsupported container types; no binding or reporting happens.
            LogUtils.e(StringDecoder2.decode(new byte[]{}, ""), StringDecoder2.decode(new byte[]{}, ""), false);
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

    /**
     * Both placement getters return the same constructor value.
     */
    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Guarded so that a null ad does not throw on destroy.
     */
    @Override
    public void destroyNativeAd() {
        if (null != nativeAd) {
            nativeAd.destroy();
        }
    }

    @Override
    public void resume() {
        if (null != nativeAd) {
            nativeAd.resume();
        }
    }
    /**
     * Completes the entity with the app id as posId and the GDT platform type turned into a
     * string, then hands it to the shared reporter.
     */
    private void reportEvent(AdReportEntity reportEntity, AdRequestInfo adRequestInfo) {
        reportEntity.setPosId(appId);
        reportEntity.setPlatform("" + PlatformType.GDT.getPlatformType());
        GdtAdManager.getInstance().getReporter().reportEvent(reportEntity, adRequestInfo);
    }
    @Override
    public void response(int serviceType, Object data, String message, Object tag) {
        // Only service type 109 with an AdRequestInfo tag is handled. Its stored report entity is
        // completed and reported; all other responses are ignored.
        if (serviceType == 109 && tag instanceof AdRequestInfo) {
            AdRequestInfo adRequestInfo = (AdRequestInfo) tag;
            reportEvent(adRequestInfo.getReportEntity(), adRequestInfo);
        }
    }
    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception e) {
        // Failures are only logged as the code followed by the message; nothing is retried.
        LogUtils.e(code + StringDecoder2.decode(new byte[]{}, "") + message, true);
    }

}
