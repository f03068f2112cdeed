/*
 * Wraps a GDT NativeUnifiedADData draw-video ad so that it can be used through the
 * ABDrawNativeVideoAd interface. Text, icon and interaction getters read straight from the wrapped
 * ad, and getImageList and getCreativeType turn its pattern type into this library's image list
 * and creative enum. For video creatives, getVideoView must be called before
 * registerViewForInteraction, because that call stores the video policy and creates the MediaView
 * that the video binding reads. registerViewForInteraction wraps the container's children in an
 * SDK container and binds it. Exposure and click callbacks then go to the shared reporter and to
 * the caller's listener.
 */
package com.ab.ads.adapter.gdt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ab.ads.abadinterface.ABDrawNativeVideoAd;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.Image;
import com.ab.ads.abadinterface.enums.AdCreativeType;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawNativeAdInteractionListener;
import com.ab.ads.abnativead.ABAdNativeContainer;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.adapter.AdReporter;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.gdt.GdtAdManager;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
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

@Deprecated
public class GdtDrawVideoAd extends AbstractAdAdapter implements ABDrawNativeVideoAd {

    /**
     * Wrapped SDK ad. Every getter, bind, resume and destroy call goes to this object.
     */
    private NativeUnifiedADData nativeAd;
    /**
     * Created once, on the first getVideoView call, and later bound as the video surface in
     * registerViewForInteraction.
     */
    private MediaView mediaView;
    /**
     * Replaced on each getVideoView call; registerViewForInteraction reads it to build the
     * VideoOption for video creatives.
     */
    private ABAdNativeVideoPolicy videoPolicy;
    private String abPlatformId;
    private String appId;
    private String placementId;

    /**
     * Request info passed unchanged to every reporter call made from the event listener.
     */
    private AdRequestInfo adEntity;

    public NativeUnifiedADData getNativeAd() {
        return nativeAd;
    }
    /**
     * Taken from the GdtAdManager singleton when the object is built, so all instances share that
     * manager's reporter.
     */
    private AdReporter reporter;

    public GdtDrawVideoAd(NativeUnifiedADData nativeAd, String abPlatformId, String appId, String placementId, AdRequestInfo adEntity) {
        this.nativeAd = nativeAd;
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.adEntity = adEntity;
        reporter = GdtAdManager.getInstance().getReporter();
    }

    /**
     * Binds only when adContainer is an ABAdNativeContainer; any other container is just logged
     * and left unbound. viewGroup is not used here.
     */
    @Override
    public void registerViewForInteraction(final ViewGroup adContainer, Map<ClickType, View> clickViews, final ABDrawNativeAdInteractionListener listener, ViewGroup viewGroup) {
        // The click views are collected in the map's iteration order with their ClickType keys
        // dropped; a null map gives an empty list.
        List<View> clickableViewList = new ArrayList<>();
        if (clickViews != null) {
            for (Map.Entry<ClickType, View> entry : clickViews.entrySet()) {
                if (entry != null) clickableViewList.add(entry.getValue());
            }
        }
        if (adContainer instanceof ABAdNativeContainer) {
            NativeAdContainer nativeAdContainer = new NativeAdContainer(adContainer.getContext());
            // Always takes index 0, because each removal shifts the remaining children down. This
            // moves every child into the wrapper in the same order, and the wrapper then becomes
            // the container's only child.
            while (adContainer.getChildCount() > 0) {
                View child = adContainer.getChildAt(0);
                adContainer.removeView(child);
                nativeAdContainer.addView(child);
            }
            adContainer.addView(nativeAdContainer);
            // Binds the wrapper rather than adContainer itself, so the SDK sees the whole original
            // view tree inside its own container type.
            nativeAd.bindAdToView(adContainer.getContext(), nativeAdContainer, null, clickableViewList);
            nativeAd.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    reporter.reportClick(abPlatformId, appId,placementId, PlatformType.GDT.getPlatformType(), AdType.DRAW_VIDEO_AD.getAdType(),
                            adEntity);
                    // The listener is called without a null check, so callers must pass one.
                    listener.onAdShow(GdtDrawVideoAd.this);
                }

                @Override
                public void onADClicked() {
                    reporter.reportClick(abPlatformId, appId,placementId, PlatformType.GDT.getPlatformType(), AdType.DRAW_VIDEO_AD.getAdType(),
                            adEntity);
                    listener.onAdClicked(adContainer, GdtDrawVideoAd.this, new ABAdNativeData());
                    // The no-argument Handler uses the Looper of the thread running onADClicked
                    // and resumes the ad 5000 ms after each click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nativeAd.resume();
                        }
                    }, 5000);
                }

                @Override
                public void onADError(AdError adError) {
                }

                @Override
                public void onADStatusChanged() {
                }
            });
            // Video binding runs only for pattern type 2. It dereferences videoPolicy and uses
            // mediaView, so getVideoView must have been called first.
            if (getCreativeType() == AdCreativeType.kVideo) {
                VideoOption.Builder videoOptionBuilder = new VideoOption.Builder();
                // Passes the enum's ordinal, so the declaration order of the autoPlayPolicy
                // constants decides the integer the SDK receives.
                videoOptionBuilder.setAutoPlayPolicy(videoPolicy.autoPlayPolicy.ordinal());
                videoOptionBuilder.setAutoPlayMuted(videoPolicy.videoMuted);
                videoOptionBuilder.setNeedCoverImage(videoPolicy.coverImageEnable);
                videoOptionBuilder.setNeedProgressBar(videoPolicy.progressViewEnable);
                videoOptionBuilder.setEnableUserControl(videoPolicy.userControlEnable);
                VideoOption videoOption = videoOptionBuilder.build();

                // Every media callback is empty, so video progress and errors reach neither the
                // listener nor the reporter.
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
        } else {
            // Reached when adContainer is not an ABAdNativeContainer; nothing is bound and no
            // listener is set.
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

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    /**
     * No-op; the flag has no effect for this platform.
     */
    @Override
    public void setCanInterruptVideoPlay(boolean b) {

    }

    @Override
    public String getDesc() {
        return nativeAd.getDesc();
    }

    /**
     * No-op; the bitmap is ignored.
     */
    @Override
    public void setPauseIcon(Bitmap bitmap) {

    }

    /**
     * No creative id is available from this adapter, so callers get null.
     */
    @Override
    public String getCreativeUid() {
        return null;

    }

    /**
     * Pattern type 3 gives one Image per URL from getImgList, each with the same picture width and
     * height. Three URLs give three entries sharing one size. Any other type gives exactly one
     * entry built from getImgUrl.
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
        // App ads map to the download interaction; everything else is treated as a web landing.
        if (nativeAd.isAppAd()) {
            return AdInteractType.kDownloadApp;

        } else {
            return AdInteractType.kWeb;
        }
    }

    @Override
    public AdCreativeType getCreativeType() {
        // Pattern types 1 and 4 both map to single image, 2 to video and 3 to multi-image; any
        // other code returns null.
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

    /**
     * The policy is stored on every call, but the MediaView is built only once, so later calls
     * with another activity return the first view. Its size is the first image's width and height
     * converted with DensityUtils.dip2px, and getImageList always returns at least one entry.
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
     * Skips the call if no ad was supplied.
     */
    @Override
    public void destroyNativeAd() {
        if (null != nativeAd) {
            nativeAd.destroy();
        }

    }

    /**
     * Same null guard as destroyNativeAd; this is also what the delayed click task calls.
     */
    @Override
    public void resume() {
        if (null != nativeAd) {
            nativeAd.resume();
        }
    }
}
