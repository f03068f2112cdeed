/*
 * Connects one own-platform ad's data to the app's views. registerViewForInteraction hangs touch
 * and click listeners on each clickable view and waits for the ad view to reach a window before
 * reporting exposure once. A click first reports through NativeAdManager with the press and
 * release points the touch listener recorded. Then, unless the app handles URLs itself, it
 * downloads or opens the landing page, and finally it calls the app's listener. adData and
 * nativeAdManager must be set before registering, because every callback reads them. They are
 * transient, so a deserialized copy keeps only placementId and the last touch points.
 */
package com.ab.ads.abnativead;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.ABAdDialogListener;
import com.ab.ads.abadinterface.listener.ABAdInteractionListener;
import com.ab.ads.abadinterface.listener.ABAdLandingPageListener;
import com.ab.ads.adbright.AdBrightManager;
import com.ab.ads.device.DownloadHelper;
import com.ab.ads.device.LandingPageLauncher;
import com.ab.ads.entity.ABAdData;
import com.ab.ads.entity.AdData;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.view.ADVideoView;
import com.adbright.commonlib.utils.ClickUtils;
import com.adbright.commonlib.utils.StringUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 自有平台的一条广告：NativeAdManager 解析出的数据（ABAdData）与加载它的 NativeAdManager。
 * 各适配器经它绑定点击与曝光，点击、曝光经 NativeAdManager 上报。
 */
public class ABAdNative implements Serializable {
    private static final long serialVersionUID = 1L;

    private transient ABAdData adData;
    private transient NativeAdManager nativeAdManager;
    private transient ABAdDialogListener dialogListener;
    private String placementId;
    /**
     * Raw screen coordinates of the last press and release on any registered view. They are shared
     * by all views of this ad, so a click reports the points of the most recent touch.
     */
    private float downX, downY, upX, upY;

    public ABAdData getAdData() {
        return adData;
    }

    public void setAdData(ABAdData adData) {
        this.adData = adData;
    }

    public void setNativeAdManager(NativeAdManager nativeAdManager) {
        this.nativeAdManager = nativeAdManager;
    }

    public NativeAdManager getNativeAdManager() {
        return nativeAdManager;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * 广告位 id，NativeAdManager 按它找到这条广告的点击、曝光地址
     */
    public String getPlacementId() {
        return placementId;
    }

    public void setDialogListener(ABAdDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Same as getAdView, since an Activity is a Context.
     */
    public View getVideoView(Activity activity, ABAdNativeVideoPolicy videoPolicy) {
        return getAdView(activity, videoPolicy);
    }

    /**
     * 播放本广告视频的视图
     */
    public View getAdView(Context context, ABAdNativeVideoPolicy videoPolicy) {
        // Each call builds a new ADVideoView and runs initPlayer on it, so two calls give two
        // views of the same ad.
        ADVideoView videoView = new ADVideoView(context, adData, videoPolicy);
        videoView.initPlayer();
        return videoView;
    }

    /**
     * 给点击视图绑定点击（上报点击、按交互类型打开落地页或下载、回调 listener），
     * 广告视图显示到窗口上时上报曝光并回调 listener.onAdShow
     */
    public void registerViewForInteraction(final boolean isHandleUrl, final boolean isDownLoadDialog, final ViewGroup container,
                                           Map<ClickType, View> clickViews, final AdRequestInfo adRequestInfo,
                                           final ABAdInteractionListener listener) {
        // Exposure waits for this view to attach. With no container, the first click view in the
        // map's iteration order takes its place.
        View shownView = container;
        for (final Map.Entry<ClickType, View> item : clickViews.entrySet()) {
            final View view = item.getValue();
            if (shownView == null) {
                shownView = view;
            }
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        upX = event.getRawX();
                        upY = event.getRawY();
                    }
                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs and onClick fires after ACTION_UP.
                    return false;
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that ClickUtils.isDoubleClick(1000) flags as a repeat is dropped
                    // before any report or callback.
                    if (ClickUtils.isDoubleClick(1000)) return;
                    // The click is reported before any navigation, with the map key's flag as the
                    // click area (for example, IMAGE sends 1) and the view's measured size.
                    nativeAdManager.reportClick(placementId, adRequestInfo, item.getKey().getFlag(), (int) downX, (int) downY,
                            (int) upX, (int) upY, v.getMeasuredWidth(), v.getMeasuredHeight());
                    // When the app handles URLs itself, the SDK neither downloads nor opens a
                    // page, but the app still gets the ABAdNativeData below to act on.
                    if (!isHandleUrl) {
                        handleAdClick(v, isDownLoadDialog, listener);
                    }
                    // A new ABAdNativeData is built on each click from adData as it is at click
                    // time.
                    ABAdNativeData nativeData = new ABAdNativeData();
                    nativeData.setLandingUrl(adData.getLandingUrl());
                    nativeData.setDownloadUrl(adData.getAppDownloadUrl());
                    nativeData.setInteractType(adData.getInteractType());
                    listener.onAdClicked(v, nativeData);
                }
            });
        }
        // An empty clickViews map with a null container binds nothing and never reports exposure.
        if (shownView == null) {
            return;
        }
        // If the view is already attached, exposure is reported at once. Otherwise the listener
        // waits for the first attach and removes itself, so a later re-attach does not report
        // again.
        if (shownView.isAttachedToWindow()) {
            onExposure(container, adRequestInfo, listener);
        } else {
            shownView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    onExposure(container, adRequestInfo, listener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void onExposure(View container, AdRequestInfo adRequestInfo, ABAdInteractionListener listener) {
        // Reports with the container passed to registerViewForInteraction, then tells the listener
        // with a null ad argument.
        nativeAdManager.reportImpression(container, placementId, adRequestInfo);
        listener.onAdShow(null);
    }

    /**
     * 下载类广告（交互类型 1，有下载地址）开始下载，需要时先弹窗确认；其余打开落地页
     */
    private void handleAdClick(final View view, boolean isDownLoadDialog, ABAdInteractionListener listener) {
        final Context context = view.getContext();
        // Only interact type 1 with a non-empty download URL starts a download. Type 1 without a
        // URL falls through to the landing page, as do all other types.
        if (adData.getInteractType() == 1 && !StringUtils.isEmpty(adData.getAppDownloadUrl())) {
            if (!isDownLoadDialog) {
                DownloadHelper.startDownload(adData.getAppDownloadUrl(), context);
                return;
            }
            // The dialog uses the app name as its title and the description as its message.
            // dialogListener is optional, so every call checks it for null.
            AlertDialogBuilder builder = new AlertDialogBuilder(context).create();
            builder.setTitle(adData.getAppName()).setMessage(adData.getDescription())
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogListener != null) dialogListener.onDialogCancel();
                        }
                    })
                    .setPositiveButton("下载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadHelper.startDownload(adData.getAppDownloadUrl(), context);
                            if (dialogListener != null) dialogListener.onDialogComfirm();
                        }
                    });
            builder.show();
            // onDialogShow comes after show(), and the method returns without opening any page.
            if (dialogListener != null) dialogListener.onDialogShow();
            return;
        }
        // With no landing URL nothing opens, and the landing-page callback is skipped too.
        if (StringUtils.isEmpty(adData.getLandingUrl())) {
            return;
        }
        AdData openAdData = new AdData();
        openAdData.SetLandingUrl(adData.getLandingUrl());
        // The click URL comes from NativeAdManager, looked up by this ad's placementId.
        openAdData.SetClickUrl(nativeAdManager.getClickLink(placementId));
        openAdData.SetVideoUrl(adData.getVideoUrl());
        // When AdBrightManager's config reports isHasQbSdk, the X5 web activity opens the page;
        // otherwise the plain web activity does.
        if (AdBrightManager.getInstance().getConfig().isHasQbSdk()) {
            LandingPageLauncher.startAdX5WebActivity(context, openAdData);
        } else {
            LandingPageLauncher.startAdWebActivity(context, openAdData);
        }
        // Only listeners that also implement ABAdLandingPageListener hear that the page opened.
        // The download paths return earlier and never reach this call.
        if (listener instanceof ABAdLandingPageListener) {
            ((ABAdLandingPageListener) listener).onAdLandingPageShow();
        }
    }
}
