/*
 * Builds a draw-style native video ad view from a NativeUnifiedADData and reports its exposure and
 * click events. The constructor inflates the layout, fills in text and images, and adds a
 * MediaView sized from the ad size. It then registers the ad's click views and event listener. On
 * exposure, an EXPOSURE report entity is stored on the shared AdRequestInfo and handed to
 * AdManager. AdManager answers through response() with sequence 109, which sends that entity
 * through reportAd. Clicks skip that round trip: a CLICK entity is sent straight away. The report
 * field and adRequestInfo are shared between the event callbacks and the callback methods at the
 * end.
 */
package com.ab.ads.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.StringDecoder2;
import com.adsdk.ads.AdManager;
import com.adsdk.ads.R;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSize;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawExpressAdInteractionListener;
import com.ab.ads.adapter.AdReporter;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.adbright.commonlib.utils.DensityUtils;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.glide.GlideUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.adapter.gdt.AdItemData;
import com.ab.ads.entity.ReportType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.type.AdType;
import com.ab.ads.gdt.GdtAdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the AdCallback for its own AdManager, so exposure results come back to response() or
 * fail() on this object.
 */
public class DrawVideoAdView  implements AdCallback {
    private ABDrawExpressAdInteractionListener interactionListener;

    private static final String adTag = StringDecoder2.decode(new byte[]{}, "");
    private static final String prefDefault = StringDecoder2.decode(new byte[]{}, "");
    /**
     * Preference key and fallback used to read the URL of the mark icon shown in the corner of the
     * ad.
     */
    private static final String prefKey = StringDecoder2.decode(new byte[]{}, "");
    private View rootView;
    private Context context;
    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private Button downloadButton;
    private ImageView logoView, markIconView;
    private LinearLayout bottomLayout;
    private MediaView mediaView;
    private FrameLayout mediaContainer;
    private List<View> clickViews;
    private NativeUnifiedADData adData;
    private ABAdSize adSize;
    private AdItemData adItem;
    private AdReportEntity report;
    private ABAdNativeVideoPolicy videoPolicy;
    private ABAdSlot adSlot;
    private String slotId;
    private String requestId;
    private String adId;
    private final AdReporter reporter;
    private boolean enabled = true;

    private AdRequestInfo adRequestInfo;
    private AdManager adExposure;
    private NativeAdContainer adContainer;

    /**
     * The listeners registered during initViews() read reporter and adExposure only when an event
     * fires, which is after this constructor has assigned both.
     */
    public DrawVideoAdView(Context context, ABAdNativeVideoPolicy policy, NativeUnifiedADData data, ABAdSize size, String slotId,String requestId, String adId,
                           AdItemData itemData,ABAdSlot adSlot,AdRequestInfo adRequestInfo){
        this.context = context;
        this.adData = data;
        this.adSize = size;
        this.adItem = itemData;
        this.slotId = slotId;
        this.requestId = requestId;
        this.adId = adId;
        this.videoPolicy = policy;
        this.adSlot = adSlot;
        this.adRequestInfo = adRequestInfo;
        initViews();
        reporter = GdtAdManager.getInstance().getReporter();
        // Passing this wires AdManager's results back into response() and fail() below.
        adExposure = new AdManager(this);
    }

    /**
     * Runs once from the constructor, so mediaView is still null and a new MediaView is always
     * created here.
     */
    private void initViews(){
        rootView = View.inflate(context, R.layout.ab_gdt_draw_express_ad_video, null);
        adContainer = rootView.findViewById(R.id.draw_native_ad_container);
        mediaContainer = rootView.findViewById(R.id.media_view);
        logoView = rootView.findViewById(R.id.ab_draw_express_logo);
        imageView = rootView.findViewById(R.id.draw_native_ad_img);
        titleView = rootView.findViewById(R.id.ab_draw_express_title);
        descView = rootView.findViewById(R.id.ab_draw_express_description);
        downloadButton = rootView.findViewById(R.id.ab_draw_express_download);
        markIconView = rootView.findViewById(R.id.ab_draw_express_mark_icon);
        bottomLayout = rootView.findViewById(R.id.ab_draw_express_layout);

        titleView.setText(adData.getTitle());
        descView.setText(adData.getDesc());
        GlideUtils.getInstance().load(context,adData.getIconUrl(),logoView);
        // The button label depends only on whether the ad is an app ad.
        if(adData.isAppAd()){
            downloadButton.setText(StringDecoder2.decode(new byte[]{}, ""));
        }else{
            downloadButton.setText(StringDecoder2.decode(new byte[]{}, ""));
        }

        if (mediaView == null) {
            mediaView = new MediaView(context);
            // Converts the slot size from dp to pixels so the video area matches the requested ad
            // size.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dip2px(context,adSize.getWidth()),
                    DensityUtils.dip2px(context,adSize.getHeight()));
            mediaView.setLayoutParams(lp);
            LogUtils.e(StringDecoder2.decode(new byte[]{}, "").concat(DensityUtils.dip2px(context,adSize.getWidth()) + "").concat(DensityUtils.dip2px(context,adSize.getHeight())+""),true);
        }
        // The MediaView must sit inside the container before bindAdEvents binds video to it.
        mediaContainer.addView(mediaView);

        // These five views are handed to bindAdToView as the click targets for the ad.
        clickViews = new ArrayList<>();
        clickViews.add(logoView);
        clickViews.add(titleView);
        clickViews.add(descView);
        clickViews.add(downloadButton);
        clickViews.add(bottomLayout);

        // The mark icon URL comes from shared preferences, with prefDefault used when the key is
        // absent.
        String markUrl = SharePreferUtil.getString(prefKey,prefDefault);
        GlideUtils.getInstance().load(context,markUrl,markIconView);

        startBottomLayoutAnimation();

        // Pattern type 2 is treated as video: the media container is shown and the image hidden.
        // Any other value shows the static image. The same check in bindAdEvents decides whether
        // video gets bound.
        if(adData.getAdPatternType()== 2){
            imageView.setVisibility(View.INVISIBLE);
            mediaContainer.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            mediaContainer.setVisibility(View.INVISIBLE);
        }
        // The image is loaded in both cases, even when it stays invisible behind the video.
        GlideUtils.getInstance().load(context,adData.getImgUrl(),imageView);
        adData.bindAdToView(context,adContainer,null,clickViews);
        bindAdEvents(adData);
    }

    /**
     * Slides the bottom bar up from one full height of itself below its final spot to its final
     * spot over 400 ms. It starts 1000 ms after the view is built.
     */
    private void startBottomLayoutAnimation(){
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,1, Animation.RELATIVE_TO_SELF,0f);
        translateAnimation.setDuration(400);
        // The bar is made visible only inside the delayed task, right before the animation starts.
        bottomLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(translateAnimation);
            }
        },1000);

    }

    /**
     * Must be called before notifyRenderResult, which calls the listener without a null check. The
     * ad event callbacks do check it for null.
     */
    public void setInteractionListener(ABDrawExpressAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }


    /**
     * Reports success with the container's current width and height, which are 0 if it has not
     * been laid out yet. If the container is null, it reports failure with code 1022.
     */
    public void notifyRenderResult() {
        if(adContainer != null){
            interactionListener.onRenderSuccess(adItem,adContainer.getWidth(),adContainer.getHeight());
        }else{
            interactionListener.onRenderFail(adItem,StringDecoder2.decode(new byte[]{}, ""),1022);
        }
    }

    /**
     * Rebinds the ad to the container with the same click views on every call. It returns the ad
     * container, not the inflated root view.
     */
    public View getAdView(){
        adData.bindAdToView(context,adContainer,null,clickViews);
        return adContainer;
    }


    /**
     * Sets the event listener for exposure and click reporting. For video ads, it also builds the
     * playback options and binds the MediaView.
     */
    private void bindAdEvents(NativeUnifiedADData nativeADData) {

        nativeADData.setNativeAdEventListener(new com.qq.e.ads.nativ.NativeADEventListener() {
            @Override
            public void onADExposed() {
                if(interactionListener != null){
                    interactionListener.onADShow(adItem);
                }
                // Each event replaces the shared report field with a fresh entity.
                report = new AdReportEntity();
                report.setPlatformId(adSlot.getAbPlatformId());
                report.setUniqueId(adSlot.getUniqueId());
                report.setAdId(adId);
                report.setReportType(ReportType.EXPOSURE.getReportType());
                adRequestInfo.setReportEntity(report);

                // Only requests the exposure report here. The entity stored on adRequestInfo is
                // sent later, when response() gets sequence 109.
                adExposure.reportUnionAdEvent(slotId,requestId,adId,PlatformType.GDT.getPlatformType(), AdType.DRAW_VIDEO_AD.getAdType(),adRequestInfo);

            }

            @Override
            public void onADClicked() {
                // Click reporting first goes through the reporter with the slot, request and ad
                // ids. A CLICK entity is then sent directly through reportAd, with no AdManager
                // round trip.
                reporter.reportClick(slotId,requestId,adId,PlatformType.GDT.getPlatformType(), AdType.DRAW_VIDEO_AD.getAdType(),adRequestInfo);
                if(interactionListener != null){
                    // The listener receives an empty ABAdNativeData, not data taken from the ad.
                    interactionListener.onADClicked(adItem,new ABAdNativeData());
                }
                report = new AdReportEntity();
                report.setPlatformId(adSlot.getAbPlatformId());
                report.setUniqueId(adSlot.getUniqueId());
                report.setAdId(adId);
                report.setReportType(ReportType.CLICK.getReportType());
                reportAd(report,adRequestInfo);
            }

            @Override
            public void onADError(com.qq.e.comm.util.AdError adError) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });
        if(nativeADData.getAdPatternType()==2){
            // Writes videoMuted back onto the shared policy object, so video always plays with
            // sound here whatever the caller set.
            videoPolicy.videoMuted = false;
            com.qq.e.ads.cfg.VideoOption.Builder builder = new com.qq.e.ads.cfg.VideoOption.Builder();
            // The SDK takes the auto-play policy as an int, so the enum's ordinal is passed; the
            // enum order must match the SDK's values.
            builder.setAutoPlayPolicy(videoPolicy.autoPlayPolicy.ordinal());
            builder.setAutoPlayMuted(videoPolicy.videoMuted);
            builder.setNeedCoverImage(videoPolicy.coverImageEnable);
            builder.setNeedProgressBar(videoPolicy.progressViewEnable);
            builder.setEnableUserControl(videoPolicy.userControlEnable);
            VideoOption videoOption = builder.build();
            //material with video , bind media view
            nativeADData.bindMediaView(mediaView, videoOption, new com.qq.e.ads.nativ.NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    // The media callbacks only write debug logs and change no state.
                    Log.d(StringDecoder2.decode(new byte[]{}, ""),StringDecoder2.decode(new byte[]{}, ""));

                }

                @Override
                public void onVideoLoading() {
                    Log.d(StringDecoder2.decode(new byte[]{}, ""),StringDecoder2.decode(new byte[]{}, ""));
                }

                @Override
                public void onVideoReady() {
                    Log.d(StringDecoder2.decode(new byte[]{}, ""),StringDecoder2.decode(new byte[]{}, ""));
                }

                @Override
                public void onVideoLoaded(int i) {
                    Log.d(StringDecoder2.decode(new byte[]{}, ""),StringDecoder2.decode(new byte[]{}, ""));
                }

                @Override
                public void onVideoStart() {
                    Log.d(StringDecoder2.decode(new byte[]{}, ""),StringDecoder2.decode(new byte[]{}, ""));
                }

                @Override
                public void onVideoPause() {
                    Log.d(StringDecoder2.decode(new byte[]{}, ""),StringDecoder2.decode(new byte[]{}, ""));
                }

                @Override
                public void onVideoResume() {
                    Log.d(StringDecoder2.decode(new byte[]{}, ""),StringDecoder2.decode(new byte[]{}, ""));
                }

                @Override
                public void onVideoCompleted() {
                    Log.d(StringDecoder2.decode(new byte[]{}, ""),StringDecoder2.decode(new byte[]{}, ""));
                }

                @Override
                public void onVideoError(com.qq.e.comm.util.AdError adError) {
                    Log.d(StringDecoder2.decode(new byte[]{}, ""),StringDecoder2.decode(new byte[]{}, ""));
                }

                @Override
                public void onVideoStop() {
                    Log.d(StringDecoder2.decode(new byte[]{}, ""),StringDecoder2.decode(new byte[]{}, ""));
                }

                @Override
                public void onVideoClicked() {
                    Log.d(StringDecoder2.decode(new byte[]{}, ""),StringDecoder2.decode(new byte[]{}, ""));
                }
            });

        }
    }


    /**
     * Completes the entity with the request id and the PlatformType.GDT value as a string before
     * sending it. Both the exposure and the click paths end here.
     */
    private void reportAd(AdReportEntity entity, AdRequestInfo adRequestInfo) {
        entity.setRequestId(requestId);
        entity.setPlatformType(PlatformType.GDT.getPlatformType()+"");
        GdtAdManager.getInstance().getReporter().reportEvent(entity,adRequestInfo);
    }


    // 109: the exposure request finished; send the report entity it carries
    @Override
    public void response(int seq, Object last, String info, Object data) {
        // Other sequence numbers, or data that is not an AdRequestInfo, are ignored.
        if(seq == 109 && data instanceof AdRequestInfo){
            AdRequestInfo adRequestInfo = (AdRequestInfo) data;
            reportAd(adRequestInfo.getReportEntity(),adRequestInfo);
        }
    }

    @Override
    public void fail(int errorCode, String errorMessage, int seq, Object last, Exception e) {
        // A failed request is only logged, so no exposure entity is sent for it.
        LogUtils.e(errorCode + StringDecoder2.decode(new byte[]{}, "") + errorMessage,true);
    }
}
