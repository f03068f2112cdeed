/*
 * Builds and runs a splash ad inside a container given by the caller. The constructor creates the
 * views (a stretched image loaded through Glide, a countdown label, a skip button and an ad mark),
 * attaches an empty layout to the container, and prepares the report entity.
 * setInteractionListener registers the click target and the landing-page and dialog listeners with
 * the native ad. Either showAd variant then fires the show and exposure callbacks, starts the
 * countdown and fills the layout. The listener, the countdown timer and remainingSeconds are
 * shared: a dialog pauses the timer and resumes it from the last tick, while skip, a countdown
 * tap, the landing page and the end of the timer all dismiss through the listener. The order
 * construct, then setInteractionListener, then showAd matters, because several handlers use the
 * listener and the timer directly.
 */
package com.ab.ads.adapter.adbrightadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.StringDecoder;
import com.adsdk.ads.R;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.ABSplashAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.Image;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.ABAdDialogListener;
import com.ab.ads.abadinterface.listener.ABAdLandingPageListener;
import com.ab.ads.abadinterface.listener.adlistener.ABSplashInteractionListener;
import com.ab.ads.abnativead.ABAdNative;
import com.ab.ads.adbright.AdBrightManager;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.adapter.AdapterUtils;
import com.ab.ads.entity.ABAdData;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.module.CacheHelper;
import com.ab.ads.type.PlatformType;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.ConvertUtils;
import com.adbright.commonlib.utils.CountDownUtils;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.glide.GlideUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.Map;

public class SplashAdAdapter extends AbstractAdAdapter implements ABSplashAd {
    private ABSplashInteractionListener interactionListener;
    private ABAdNative adNative;
    private Context context;
    private ABAdData adData;
    private ViewGroup container;
    /**
     * Attached to the container in the constructor, but its children are added only in
     * renderViews.
     */
    private final RelativeLayout imageLayout;

    private ImageView imageView;
    private TextView countdownView;
    private final RelativeLayout.LayoutParams countdownParams;

    private TextView skipView;
    private final RelativeLayout.LayoutParams skipParams;

    private final ImageView markView;
    private final RelativeLayout.LayoutParams markParams;

    private String markUrl;
    private boolean shown = false;
    /**
     * Used as is when the ad data gives a countdown of 0.
     */
    private int countdownSeconds = 4;
    /**
     * Whole seconds left as of the last tick, used to resume the timer after a dialog closes.
     */
    private int remainingSeconds;
    private CacheHelper cacheHelper;
    /**
     * Replaced by a new instance on each startCountDown call.
     */
    private CountDownUtils countDownTimer;
    private ABAdSlot adSlot;
    private AdRequestInfo adRecord;

    /* for report click & impression */
    private AdReportEntity reportData;

    public SplashAdAdapter(ABAdSlot adSlot, ABAdNative adNative, Context context, ViewGroup container, AdRequestInfo adRecord) {
        this.context = context;
        this.adNative = adNative;
        this.container = container;
        this.adSlot = adSlot;
        this.adRecord = adRecord;
        this.adData = adNative.getAdData();
        cacheHelper = new CacheHelper();
        markUrl = AdapterUtils.getAdMarkUrl();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // {{ Outer layout
        imageLayout = new RelativeLayout(context);
        // }}

        // {{ Image
        this.imageView = new ImageView(context);
        // FIT_XY stretches the bitmap to the view's bounds and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Only the first image is used. With no images, the image view stays blank.
        if (adData.getImages() != null && adData.getImages().size() > 0) {
            final Image image = adData.getImages().get(0);
            // Uses Glide with the manager's context and a SimpleTarget, so the bitmap is set on
            // the view by hand in showBitmap.
            Glide.with(com.ab.ads.adbright.AdBrightManager.getInstance().getContext())
                    .asBitmap()
                    .load(image.getUrl())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            showBitmap(resource, transition);
                        }

                        public void showBitmap(@NonNull Bitmap bitmap,
                                               @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(bitmap);
                            // notify the resource-ready listener, if one is set
                            if (com.ab.ads.adbright.AdBrightManager.getInstance().getConfig().getListener() == null) {
                                // The config listener is optional, so with none set the bitmap is
                                // simply shown.
                                return;
                            }
                            com.ab.ads.adbright.AdBrightManager.getInstance().getConfig().getListener().onResourceReady();
                        }
                    });
        }
        // The container holds this empty layout until renderViews adds the children.
        container.addView(imageLayout, layoutParams);
        // }}

        // {{ Countdown view
        if (adNative.getAdData().getCountdown() != 0) {
            countdownSeconds = adNative.getAdData().getCountdown();
            countdownSeconds += 1;
        }
        countdownView = new TextView(context);
        countdownView.setBackgroundResource(R.drawable.ab_count_down_bg);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countdownView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        countdownParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countdownParams.topMargin = ConvertUtils.dp2px(25);
        countdownParams.rightMargin = ConvertUtils.dp2px(20);
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the countdown dismisses the ad and stops the timer only when a listener
                // is set.
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                    countDownTimer.stopTimer();
                }
            }
        });
        // }}

        // {{ Skip view
        skipView = new TextView(context);
        skipView.setBackgroundResource(R.drawable.ab_shape_bg_25);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        skipView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        skipView.setText(StringDecoder.decode(new byte[]{}, ""));
        skipView.setGravity(Gravity.CENTER);
        skipView.setPadding(ConvertUtils.dp2px(22), ConvertUtils.dp2px(10), ConvertUtils.dp2px(22), ConvertUtils.dp2px(10));
        skipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(40));
        skipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (adData.isSplashFullscreen()) {
            // The skip button sits 88dp above the bottom for fullscreen splashes and 32dp
            // otherwise.
            skipParams.setMargins(0, 0, 0, ConvertUtils.dp2px(88));
        } else {
            skipParams.setMargins(0, 0, 0, ConvertUtils.dp2px(32));
        }
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a countdown tap, this stops the timer whether or not a listener is set.
                countDownTimer.stopTimer();
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }
        });
        // }}

        // {{ Ad Mark
        markView = new ImageView(context);
        // The mark image is loaded only for ads flagged with a mark, but renderViews adds the mark
        // view in every case.
        if (adData.isAdMark()) {
            GlideUtils.getInstance().load(context, markUrl, markView);
        }
        // Size and margins here are raw pixels, not converted from dp like the other views.
        markParams = new RelativeLayout.LayoutParams(60, 40);
        markParams.setMargins(0, 0, 30, 30);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // }}


        /** init for impression and click */
        reportData = new AdReportEntity();
        // app id
        reportData.setAppId(SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S));
        reportData.setUniqueId(adSlot.getUniqueId());
        reportData.setAbPlatformId(adSlot.getAbPlatformId());
        reportData.setCreativeUid(adData.getCreativeUid());
        reportData.setSource(StringDecoder.decode(new byte[]{}, ""));
        this.adRecord.setReportEntity(reportData);

        // hide skip button
        if (adData.getInteractType() == 2) {
            skipView.setVisibility(View.GONE);
        }
    }


    public void renderViews() {
        // Children are added only while the container is visible. Clearing the layout first keeps
        // repeated calls from adding them twice. The request report below is sent in either case.
        if (container.getVisibility() == View.VISIBLE){
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageLayout.removeAllViews();
            imageLayout.addView(imageView, layoutParams);
            imageLayout.addView(countdownView, countdownParams);
            imageLayout.addView(skipView, skipParams);
            imageLayout.addView(markView, markParams);
        }
        reportRequest(AdBrightManager.getInstance().getReporter(), adRecord.getBaseInfo().copyBaseData(), PlatformType.ADBRIGHT.getPlatformType(), unionPlacementId(), adSlot.getAbPlatformId());
    }


    @Override
    public void setInteractionListener(final ABSplashInteractionListener listener) {
        this.interactionListener = listener;
        // the ad view is shown, reported and the countdown started when showAd is invoked

        ABAdLandingPageListener landingPageListener = new ABAdLandingPageListener() {
            @Override
            public void onAdExposure() {

            }

            @Override
            public void onAdLandingPageShow() {
                // Opening the landing page counts as the end of the splash: the timer stops and
                // the caller is told to dismiss.
                countDownTimer.stopTimer();
                listener.onAdDismiss();
            }

            @Override
            public void onAdLandingPageDismiss() {

            }

            @Override
            public void onAdShow(ABNativeAd ad) {

            }

            @Override
            public void onAdDismiss() {

            }

            @Override
            public void onAdClicked(View view, ABAdNativeData ad) {
                // The click is forwarded to the caller and reported at once.
                listener.onAdClicked(view, ad);
                /* Report Click*/
                reportData.setReportType(ReportType.CLICK.getReportType());
                AdBrightManager.getInstance().getReporter().reportEvent(reportData, adRecord);
            }
        };
        // A dialog pauses the countdown and resumes it from the last ticked value whether it is
        // confirmed or cancelled. For example, a dialog shown at tick 3 leads to a new 3-second
        // timer.
        ABAdDialogListener dialogListener = new ABAdDialogListener() {
            @Override
            public void onDialogShow() {
                countDownTimer.stopTimer();
            }

            @Override
            public void onDialogComfirm() {
                startCountDown(remainingSeconds);
            }

            @Override
            public void onDialogCancel() {
                startCountDown(remainingSeconds);
            }
        };

        // register click listener
        Map<ClickType, View> clickViews = new HashMap<>();
        // With interact type 2 the whole container is the ITEM click view. Otherwise the skip
        // button is, and it also keeps its own dismiss handler.
        if (adData.getInteractType() == 2) {
            clickViews.put(ClickType.ITEM, this.container);
        }else {
            clickViews.put(ClickType.ITEM, skipView);
        }
        adNative.setDialogListener(dialogListener);
        adNative.registerViewForInteraction(adSlot.isHandleUrl(), adSlot.isDownLoadDialog(), null, clickViews, adRecord, landingPageListener);
    }


    private void startCountDown(int countdownSeconds) {
        // Converts seconds to milliseconds and ticks every 1000 ms. onOver calls the listener
        // directly, with no null check.
        countDownTimer = new CountDownUtils(context, countdownSeconds * 1000, 1000, new CountDownUtils.OnOverListener() {
            @Override
            public void onOver() {
                interactionListener.onAdDismiss();
            }

            @Override
            public void onTick(int time) {
                countdownView.setPadding(ConvertUtils.dp2px(8), ConvertUtils.dp2px(4), ConvertUtils.dp2px(8), ConvertUtils.dp2px(4));
                countdownView.setText(time / 1000 + StringDecoder.decode(new byte[]{}, ""));
                // Integer division drops the fraction, so 2500 ms left gives 2.
                remainingSeconds = time / 1000;
            }
        });
        countDownTimer.startTimer();
    }


    @Override
    public AdPlatform getAdSourcePlatform() {
        return AdPlatform.kABPlatform;
    }


    @Override
    public String unionPlacementId() {
        return this.adData.getPlacementId();
    }


    @Override
    public String getCreativeUid() {
        return this.adData.getCreativeUid();
    }


    @Override
    public void showAd() {
        // Callbacks fire and the timer starts before the views are added to the layout.
        if (container.getVisibility() == View.VISIBLE){
            shown = true;
            this.interactionListener.onAdShow();
            this.interactionListener.onAdExposure();
            startCountDown(countdownSeconds);
            renderViews();
            /* Report Impression */
            reportData.setReportType(ReportType.EXPOSURE.getReportType());
        } else {
            try {
                // When the container is not visible, an exception is thrown and caught only to log
                // its stack trace as a warning; nothing is shown.
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                LogUtils.w(Log.getStackTraceString(e), false);
            }
        }
    }


    @Override
    public void showAd(ViewGroup container) {
        try {
            if (this.container.getVisibility() == View.VISIBLE) {
                shown = true;
                this.interactionListener.onAdShow();
                this.interactionListener.onAdExposure();
                startCountDown(countdownSeconds);
                renderViews();
                // Detaches the adapter's container from its current parent first, because an
                // Android View can have only one parent. The parameter shadows the field, hence
                // this.container.
                ViewGroup viewGroup = (ViewGroup) this.container.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(this.container);
                }
                container.addView(this.container);
                /* Report Impression */
                reportData.setReportType(ReportType.EXPOSURE.getReportType());
            }
        } catch (Exception e) {
            // Any failure while showing is printed and swallowed. An invisible container makes
            // this method do nothing, with no log.
            e.printStackTrace();
        }
    }


    @Override
    public boolean isAdValid() {
        // fast return condition
        if (shown) {
            // A splash that has been shown is never valid again.
            return false;
        }
        // adNative is not null
        if (adNative == null) {
            return false;
        }
        ABAdData adData = adNative.getAdData();
        // adData is not null
        if (adData == null) {
            return false;
        }
        Long expiryTime = adData.getExpiryTime();
        // fetch expiry time failure
        if (expiryTime == null) {
            return false;
        }
        // The expiry is compared in epoch milliseconds, and an equal time counts as expired.
        return System.currentTimeMillis() < expiryTime;
    }
}
