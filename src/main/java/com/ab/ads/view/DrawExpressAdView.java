/*
 * Builds a draw-style express ad: a video view from the ABAdNative with an overlay showing icon,
 * title, description and action button pinned to the bottom. The constructor copies the ad data,
 * fills a shared AdReportEntity, lays out the views and starts playback before anything is
 * attached to a window. setInteractionListener hands the listener to the video view and must come
 * before notifyRenderResult or any click, because both call the listener without a null check.
 * getAdView then assembles the root layout. An overlay click records the touch coordinates,
 * reports the click, notifies the listener, and opens a landing page or starts a download unless
 * the slot handles URLs itself.
 */
package com.ab.ads.view;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.StringDecoder;
import com.adsdk.ads.R;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSize;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawExpressAdInteractionListener;
import com.ab.ads.abnativead.ABAdNative;
import com.ab.ads.abnativead.AlertDialogBuilder;
import com.ab.ads.abnativead.NativeAdManager;
import com.ab.ads.adapter.adbrightadapter.BrightAdapter;
import com.ab.ads.adbright.AdBrightManager;
import com.ab.ads.device.DeviceInfo;
import com.ab.ads.device.LandingPageLauncher;
import com.ab.ads.entity.ABAdData;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.AdData;
import com.ab.ads.entity.ReportType;
import com.ab.ads.service.DownloadService;
import com.adbright.commonlib.utils.CheckPermissionUtils;
import com.adbright.commonlib.utils.ClickUtils;
import com.adbright.commonlib.utils.DensityUtils;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.StringUtils;
import com.adbright.commonlib.utils.glide.GlideUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DrawExpressAdView {
    /**
     * Key and file name used to read the ad mark icon URL from SharePreferUtil in initViews.
     */
    private static final String AD_MARK_PREF_KEY = StringDecoder.decode(new byte[]{}, "");
    private static final String AD_MARK_PREF_FILE = StringDecoder.decode(new byte[]{}, "");

    private View contentView;
    private ADVideoView videoView;
    private NativeAdManager clickTracker;
    private Context context;
    private ABAdSize adSize;
    private ABAdNative nativeAd;
    private ABAdNativeData clickData;
    private RelativeLayout rootLayout;
    private ImageView logoView;
    private TextView titleView;
    private Button downloadButton;
    private ABDrawExpressAdInteractionListener interactionListener;
    private BrightAdapter adapter;
    //广告槽信息
    private ABAdSlot adSlot;
    /**
     * Raw screen coordinates of the most recent down and up events on any overlay view, written by
     * touchRecorder and read by onItemClick; they are not reset, so a click reports whatever
     * gesture came last.
     */
    private float downRawX, downRawY, upRawX, upRawY;
    private AdRequestInfo adRequestInfo;
    private ImageView markIconView;
    private boolean active = true;

    private ABAdData adData;
    private final AdReportEntity reportData;
    private RelativeLayout itemLayout;
    private TextView descriptionView;
    boolean clickEnabled = false;
    /**
     * Measured size of the view clicked most recently, sent along with the click report.
     */
    private int viewWidth,viewHeight;
    // 记录按下/抬起坐标，用于点击上报
    private final View.OnTouchListener touchRecorder = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                LogUtils.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + event.getRawX(),true);
                LogUtils.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + event.getRawY(),true);

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                upRawX = event.getRawX();
                upRawY = event.getRawY();
                LogUtils.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + event.getRawX(),true);
                LogUtils.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + event.getRawY(),true);
            }
            // Returning false leaves the event unconsumed, so the view still performs its own
            // click handling and the OnClickListeners set in initViews fire.
            return false;
        }
    };
    /**
     * The video view is cast to ADVideoView, so getAdView must return that type or a
     * ClassCastException is thrown; initViews runs last because it reads adData, adSize and
     * videoView.
     */
    public DrawExpressAdView(Context context, ABAdNativeVideoPolicy videoPolicy, ABAdNative nativeAd, ABAdSize adSize,
                             ABAdSlot adSlot, BrightAdapter adapter, AdRequestInfo adRequestInfo) {
        this.context = context;
        this.nativeAd = nativeAd;
        this.adSize = adSize;
        this.adData = nativeAd.getAdData();
        this.clickTracker = nativeAd.getNativeAdManager();
        videoView = (ADVideoView) nativeAd.getAdView(context,videoPolicy);
        this.adapter = adapter;
        this.adSlot = adSlot;
        this.adRequestInfo = adRequestInfo;
        reportData = new AdReportEntity();
        reportData.setUniqueId(adSlot.getUniqueId());
        reportData.setPlatformId(adSlot.getAbPlatformId());
        reportData.setCreativeUid(adData.getCreativeUid());
        reportData.setReqId(StringDecoder.decode(new byte[]{}, ""));
        // The same reportData object is attached to adRequestInfo and later passed to the video
        // view and to click reporting, so changes to its report type are seen by all of them.
        adRequestInfo.setReportEntity(reportData);
        initViews();
    }


    private void initViews() {
        rootLayout = new RelativeLayout(context);

        // The video is sized from adSize, converted by DensityUtils, and centred in the root
        // layout.
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, adSize.getWidth()), DensityUtils.dip2px(context, adSize.getHeight()));
        videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(videoViewParams);

        contentView = View.inflate(context, R.layout.ab_draw_express_ad_video, null);
        logoView = contentView.findViewById(R.id.ab_draw_express_logo);
        titleView = contentView.findViewById(R.id.ab_draw_express_title);
        descriptionView = contentView.findViewById(R.id.ab_draw_express_description);
        downloadButton = contentView.findViewById(R.id.ab_draw_express_download);
        markIconView = contentView.findViewById(R.id.ab_draw_express_mark_icon);
        itemLayout = contentView.findViewById(R.id.ab_draw_express_layout);
        // The overlay is full width and 100 dp tall, pinned to the bottom; setMargins takes
        // pixels, so the 10/0/10/30 margins do not scale with density.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 100.0F));
        contentParams.setMargins(10, 0, 10, 30); // 设置左、上、右、下的边距
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentView.setLayoutParams(contentParams);
        titleView.setText(adData.getTitle());
        descriptionView.setText(adData.getDescription());
        GlideUtils.getInstance().load(context, adData.getIconUrl(), logoView);
        // With no landing URL the button is hidden; its text is still set below, and interact type
        // 2 hides it as well at the end of this method.
        if (StringUtils.isEmpty(adData.getLandingUrl())) {
            downloadButton.setVisibility(View.GONE);
        }
        // The interact type is used as an ordinal into AdInteractType, so a value outside the
        // enum's range throws ArrayIndexOutOfBoundsException here.
        if (AdInteractType.values()[adData.getInteractType()] == AdInteractType.kDownloadApp) {
            downloadButton.setText(StringDecoder.decode(new byte[]{}, ""));
        } else {
            downloadButton.setText(StringDecoder.decode(new byte[]{}, ""));
        }

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, ClickType.ICON);

            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, ClickType.TITLE);
            }
        });
        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, ClickType.DESCRIPTION);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, ClickType.DOWNLOAD);
            }
        });
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, ClickType.ITEM);
            }
        });

        // The same touch listener goes on each clickable view, so the coordinates reported with a
        // click come from the gesture on whichever of them was tapped.
        for (View clickView : new View[]{logoView, titleView, descriptionView, downloadButton, itemLayout}) {
            clickView.setOnTouchListener(touchRecorder);
        }

        // The mark icon URL is read every time but loaded into markIconView only when the ad
        // carries the ad-mark flag.
        String adMarkIconUrl = SharePreferUtil.getString(AD_MARK_PREF_FILE, AD_MARK_PREF_KEY);
        if (adData.isAdMark()) {
            GlideUtils.getInstance().load(context, adMarkIconUrl, markIconView);
        }
        // 视频可以点击后暂停播放
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // userPlaying is a static field shared by every ADVideoView, so a tap toggles
                    // the flag for all instances and passes the new value to this view.
                    if (!ADVideoView.userPlaying){
                        ADVideoView.userPlaying = true;
                        videoView.setUserPlay(true);
                    }else {
                        ADVideoView.userPlaying = false;
                        videoView.setUserPlay(false);
                    }
                }
            });

        // Playback starts with volume enabled as soon as the object is built, before getAdView
        // attaches the video view to any window.
        videoView.setVolume(true);
        videoView.startPlayback();
        startEntryAnimation();
        if (adData.getInteractType() == 2){
            downloadButton.setVisibility(View.GONE);
        }
    }
    /**
     * The animation slides the item layout up from one of its own heights below to its resting
     * place in 400 ms, starting 1000 ms after posting; it is made visible inside the runnable so
     * it appears only when the slide begins.
     */
    private void startEntryAnimation() {
        TranslateAnimation entryAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        entryAnimation.setDuration(400);
        itemLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemLayout.setVisibility(View.VISIBLE); // 首先设置可见性
                itemLayout.startAnimation(entryAnimation);
            }
        },1000);
    }

    public void setInteractionListener(ABDrawExpressAdInteractionListener listener) {
        this.interactionListener = listener;
        // The video view receives the same adapter, tracker, placement id, report entity and
        // request info used for overlay clicks, so its own events report with matching data.
        videoView.bindAdInteraction(interactionListener,adapter,clickTracker,nativeAd.getPlacementId(),reportData,adRequestInfo);
    }

    /**
     * Reports rootLayout's current width and height, which are 0 until the layout has been
     * measured and laid out; the else branch passes error code 1022 with a decoded message.
     */
    public void notifyRenderResult() {
        if (rootLayout != null) {
            interactionListener.onRenderSuccess(adapter, rootLayout.getWidth(), rootLayout.getHeight());
        } else {
            interactionListener.onRenderFail(adapter, StringDecoder.decode(new byte[]{}, ""), 1022);
        }
    }

    public View getAdView() {
        // Clearing first lets getAdView be called repeatedly; re-adding a child that still has
        // this parent would throw IllegalStateException.
        rootLayout.removeAllViews();
        rootLayout.addView(videoView);
        rootLayout.addView(contentView);
        return rootLayout;
    }

    private void onItemClick(final View v, final ClickType clickType) {
        // Clicks inside the 1000 ms window checked by ClickUtils are dropped, so nothing is
        // reported or opened twice for a quick double tap.
        if (ClickUtils.isDoubleClick(1000)) {
            return;
        }
        // The map holds just the one clicked view, so the loop body runs once per accepted click.
        final Map<ClickType, View> map = new HashMap<ClickType, View>();
        map.put(clickType, v);
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            final View targetView = ((View) entry.getValue());

            if (clickTracker != null) {
                viewWidth = targetView.getMeasuredWidth();
                viewHeight = targetView.getMeasuredHeight();
                LogUtils.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + targetView.getMeasuredWidth(),true);
                LogUtils.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + targetView.getMeasuredHeight(),true);
                // The float raw coordinates are truncated by the int cast, for example 123.9
                // becomes 123, and the click type's flag tells the tracker which part was tapped.
                clickTracker.reportClick(nativeAd.getPlacementId(), adRequestInfo, ((ClickType) entry.getKey()).getFlag(),
                        viewWidth, viewHeight, (int) downRawX, (int) downRawY, (int) upRawX, (int) upRawY);

                // A new ABAdNativeData is built each click, carrying only the landing URL,
                // download URL and interact type, and handed to the listener.
                clickData = new ABAdNativeData();
                clickData.setLandingUrl(adData.getLandingUrl());
                clickData.setDownloadUrl(adData.getAppDownloadUrl());
                clickData.setInteractType(adData.getInteractType());
                interactionListener.onADClicked(adapter, clickData);
                // The shared report entity is switched to the CLICK type before sending, and it
                // keeps that type until some other code sets another.
                reportData.setReportType(ReportType.CLICK.getReportType());
                AdBrightManager.getInstance().getReporter().reportEvent(reportData, adRequestInfo);
                // When the slot handles URLs itself, the click ends after reporting and notifying
                // the listener.
                if (!adSlot.isHandleUrl()) {
                    handleAdAction(targetView);
                }
            }
        }
    }

    private void handleAdAction(View targetView) {
        // Interact type 0 opens a landing page and type 1 opens a landing page or downloads; any
        // other value does nothing here.
        if (adData.getInteractType() == 0) {
            // Open the landing page
            AdData openAdData = new AdData();
            openAdData.SetLandingUrl(adData.getLandingUrl());
            openAdData.SetClickUrl(clickTracker.getClickLink(nativeAd.getPlacementId()));

            // URLs starting with either decoded prefix open in an in-app web activity, the X5
            // variant when the config reports the QbSdk flag; a URL matching neither prefix, or a
            // null URL, goes to DeviceInfo.openUrl.
            if (adData.getLandingUrl() != null && (adData.getLandingUrl().startsWith(StringDecoder.decode(new byte[]{}, "") ) || adData.getLandingUrl().startsWith(StringDecoder.decode(new byte[]{}, "")))) {
                if (AdBrightManager.getInstance().getConfig().isHasQbSdk()){
                    LandingPageLauncher.startAdX5WebActivity(targetView.getContext(), openAdData);
                }else {
                    LandingPageLauncher.startAdWebActivity(targetView.getContext(), openAdData);
                }
            } else {
                DeviceInfo.openUrl(targetView.getContext(), adData.getLandingUrl());
            }
        } else if (adData.getInteractType() == 1) {

            // A null landing URL, or one ending with the decoded suffix, falls through to the
            // download path.
            if (adData.getLandingUrl() != null && !adData.getLandingUrl().endsWith(StringDecoder.decode(new byte[]{}, ""))) {
                //如果提供落地页，走落地页逻辑
                AdData openAdData = new AdData();
                openAdData.SetLandingUrl(adData.getLandingUrl());
                openAdData.SetClickUrl(clickTracker.getClickLink(nativeAd.getPlacementId()));
                openAdData.SetDownloadUrl(adData.getAppDownloadUrl());

                openAdData.SetIconUrl(adData.getIconUrl());
                openAdData.SetTitle(adData.getTitle());
                openAdData.SetDesc(adData.getDescription());
                openAdData.SetAppName(adData.getAppName());
                openAdData.SetPkgName(adData.getAppPkg());
                if (adData.getLandingUrl().startsWith(StringDecoder.decode(new byte[]{}, "")) || adData.getLandingUrl().startsWith(StringDecoder.decode(new byte[]{}, ""))) {
                    if (AdBrightManager.getInstance().getConfig().isHasQbSdk()){
                        LandingPageLauncher.startAdX5WebActivity(targetView.getContext(), openAdData);
                    }else {
                        LandingPageLauncher.startAdWebActivity(targetView.getContext(), openAdData);
                    }
                } else {
                    DeviceInfo.openUrl(targetView.getContext(), adData.getLandingUrl());
                }

            } else {
                // With the download dialog enabled, the service starts only after the positive
                // button is pressed and storage permission is verified; without permission it logs
                // a warning and returns.
                if (adSlot.isDownLoadDialog()) {
                    //弹出下载弹框
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(targetView.getContext()).create();
                    alertDialogBuilder.reset()
                            .setTitle(StringDecoder.decode(new byte[]{}, ""))
                            .setMessage(StringDecoder.decode(new byte[]{}, ""))
                            .setNegativeButton(StringDecoder.decode(new byte[]{}, ""), null)
                            .setPositiveButton(StringDecoder.decode(new byte[]{}, ""), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!CheckPermissionUtils.verifyStoragePermissions(context)) {
                                        LogUtils.w(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),false);
                                        return;
                                    }
                                    Intent intent = new Intent(targetView.getContext(), DownloadService.class);
                                    intent.putExtra(StringDecoder.decode(new byte[]{}, ""), adData.getAppDownloadUrl());
                                    intent.putExtra(StringDecoder.decode(new byte[]{}, ""), adData.getAppPkg());
                                    intent.putExtra(StringDecoder.decode(new byte[]{}, ""), adData.getAppName());
                                    targetView.getContext().startService(intent);

                                }
                            });
                    alertDialogBuilder.show();
                } else {
                    // Without the dialog the download starts right away with the same three extras
                    // as the dialog path: download URL, package and app name.
                    Intent intent = new Intent(targetView.getContext(), DownloadService.class);
                    intent.putExtra(StringDecoder.decode(new byte[]{}, ""), adData.getAppDownloadUrl());
                    intent.putExtra(StringDecoder.decode(new byte[]{}, ""), adData.getAppPkg());
                    intent.putExtra(StringDecoder.decode(new byte[]{}, ""), adData.getAppName());
                    targetView.getContext().startService(intent);
                }
            }

        }
    }
}
