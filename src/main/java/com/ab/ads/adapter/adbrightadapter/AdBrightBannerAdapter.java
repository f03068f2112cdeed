/*
 * Builds a banner ad from one ad-data record held by ABAdNative: an image sized to the slot width,
 * a close button row and an ad-mark layer, all stacked in the host's container. The constructor
 * computes every view and layout param up front and fills a report entity that the request also
 * holds. setInteractionListener loads the image and registers it with ABAdNative as the click
 * target; the native callbacks forward clicks and shows to the host listener and update the report
 * entity. showView attaches the views on the UI thread and reports the request, and destroy
 * empties the container. Once a visible show has happened, isAdValid returns false.
 */
package com.ab.ads.adapter.adbrightadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.StringDecoder;
import com.adsdk.ads.R;
import com.ab.ads.abadinterface.ABBannerAd;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.BannerDestroyInterface;
import com.ab.ads.abadinterface.ShowViewInterface;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.Image;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.ABAdDownloadInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABBannerInteractionListener;
import com.ab.ads.abnativead.ABAdNative;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.adapter.AdUtils;
import com.ab.ads.adbright.AdBrightManager;
import com.ab.ads.entity.ABAdData;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.helper.AdModuleHelper;
import com.ab.ads.type.PlatformType;
import com.adbright.commonlib.utils.DensityUtils;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.StringUtils;
import com.adbright.commonlib.utils.glide.GlideUtils;

import java.util.HashMap;
import java.util.Map;

public class AdBrightBannerAdapter extends AbstractAdAdapter implements ABBannerAd, ShowViewInterface {
    private ABAdNative adNative;
    private AdModuleHelper adHelper;
    private AdRequestInfo adRequest;
    /**
     * Told through setIsDestroy(true) when the user taps close, so the owner learns the banner was
     * closed.
     */
    private final BannerDestroyInterface destroyCallback;
    /**
     * The three layout params are computed once in the constructor and reused by showView when the
     * views are attached.
     */
    private ViewGroup.LayoutParams imageLayoutParams;
    private RelativeLayout.LayoutParams closeLayoutParams;
    private RelativeLayout.LayoutParams markLayoutParams;
    private ABBannerInteractionListener interactionListener;

    private Context context;
    private ViewGroup container;
    private ImageView adImage;
    private RelativeLayout closeLayout;
    private RelativeLayout markLayout;
    private ABAdData adData;
    private String markUrl;
    private ABAdSlot adSlot;
    /**
     * The same instance is handed to adRequest in the constructor; click and show callbacks change
     * its report type later.
     */
    private final AdReportEntity reportData;
    /**
     * Set on the first show while the container is visible; isAdValid then rejects the ad.
     */
    private boolean exposed = false;

    public AdBrightBannerAdapter(ABAdNative adNative, Activity context, ViewGroup container, ABAdSlot adSlot, BannerDestroyInterface destroyCallback, AdRequestInfo adRequest) {
        this.adNative = adNative;
        this.adRequest = adRequest;
        this.context = context;
        this.adData = adNative.getAdData();
        this.destroyCallback = destroyCallback;
        adHelper = new AdModuleHelper();
        markUrl = AdUtils.getAdMarkUrl();
        this.container = container;
        this.adSlot = adSlot;
        Image img = null;
        // Only the first image is used for sizing; with no images the size is 0x0, which makes the
        // height WRAP_CONTENT below.
        if (adData.getImages() != null && adData.getImages().size() > 0) {
            img = adData.getImages().get(0);
        }
        int imgW, imgH;
        adImage = new ImageView(context);
        if (null != img) {
            imgW = img.getWidth();
            imgH = img.getHeight();
        } else {
            imgW = 0;
            imgH = 0;
        }
        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + imgW + StringDecoder.decode(new byte[]{},
                "") + imgH, true);

        // Banner width is the slot width, capped at the screen width
        int W, H;
        // Example at density 3 with a 1080px screen: a 320dp slot gives 960px, so W = 960; a 400dp
        // slot gives 1200px, not below 1080, so W = 1080.
        if (DensityUtils.dip2px(context, adSlot.getWidth()) < DensityUtils.getMetricsWidth(context)) {
            W = DensityUtils.dip2px(context, adSlot.getWidth());
        } else {
            W = DensityUtils.getMetricsWidth(context);
        }
        // Keeps the image aspect ratio with integer math, multiplying before dividing: a 640x100
        // image with W = 960 gives H = 100 * 960 / 640 = 150. A zero image width avoids the
        // division and leaves the height to the content.
        H = imgW > 0 ? imgH * W / imgW : ViewGroup.LayoutParams.WRAP_CONTENT;
        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + W
                + StringDecoder.decode(new byte[]{}, "") + H, true);
        imageLayoutParams = new ViewGroup.LayoutParams(W, H);
        closeLayout = new RelativeLayout(context);
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.img_ad_close);
        close.setPadding(5, 5, 5, 5);
        // The close row spans the banner width and right gravity puts the 60x60 px button at its
        // top-right, 10 px in from the top and right.
        closeLayoutParams = new RelativeLayout.LayoutParams(W, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(60, 60);
        closeParams.setMargins(0, 10, 10, 0);
        closeLayout.addView(close, closeParams);
        closeLayout.setGravity(Gravity.RIGHT);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing notifies the listener given to setInteractionListener and flags
                // destroyCallback; it does not remove the views itself.
                AdBrightBannerAdapter.this.interactionListener.onClose();
                if (null != destroyCallback) {
                    destroyCallback.setIsDestroy(true);
                }
            }
        });
        // The mark layer has the same size as the image, so right|bottom gravity puts the 80x40 px
        // mark at the image's bottom-right corner.
        markLayoutParams = new RelativeLayout.LayoutParams(W, H);
        markLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams markParams = new LinearLayout.LayoutParams(80, 40);
        ImageView markView = new ImageView(context);
        // The mark image is loaded only when a mark URL is configured and the ad data asks for a
        // mark; otherwise an empty ImageView is still added.
        if (!StringUtils.isEmpty(markUrl) && adData.isAdMark()) {
            GlideUtils.getInstance().load(context, markUrl, markView);
        }
        markLayout.addView(markView, markParams);
        markLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        // Hiding the button leaves the close row in place, so the layout does not change.
        if (this.adSlot.isHiddenDislike()) {
            close.setVisibility(View.GONE);
        }
        reportData = new AdReportEntity();
        reportData.setUniqueId(adSlot.getUniqueId());
        reportData.setAbPlatformId(adSlot.getAbPlatformId());
        reportData.setCreativeUid(adData.getCreativeUid());
        reportData.setTag(StringDecoder.decode(new byte[]{}, ""));
        // adRequest now holds reportData, so report-type changes made through either reference are
        // the same object.
        this.adRequest.setReportEntity(reportData);
    }

    @Override
    public void showView() {
        // On the main thread the views are added directly; otherwise the add is posted through
        // runOnUiThread, which needs an Activity context, and with any other context nothing is
        // added. Image, close row, then mark are added in that order, so later ones draw above
        // earlier ones in stacking containers.
        if (isMainThread()) {
            if (container.getVisibility() == View.VISIBLE) {
                container.addView(adImage, imageLayoutParams);
                container.addView(closeLayout, closeLayoutParams);
                container.addView(markLayout, markLayoutParams);
            } else {
                LogUtils.e(StringDecoder.decode(new byte[]{}, ""), false);
            }
        } else {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (container.getVisibility() == View.VISIBLE) {
                            container.addView(adImage, imageLayoutParams);
                            container.addView(closeLayout, closeLayoutParams);
                            container.addView(markLayout, markLayoutParams);
                        } else {
                            LogUtils.e(StringDecoder.decode(new byte[]{}, ""), false);
                        }
                    }
                });
            }
        }
        // The request is reported right away, even when the add was only posted or the container
        // was hidden.
        reportRequest(AdBrightManager.getInstance().getReporter(), adRequest.getBaseInfo().copyBaseData(), PlatformType.ADBRIGHT.getPlatformType(), unionPlacementId(), adSlot.getAbPlatformId());

    }

    public boolean isMainThread() {
        // Compares the main looper with the current thread's looper; a thread without a looper
        // gives null and so counts as not main.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    @Override
    public void setInteractionListener(ABBannerInteractionListener listener) {
        interactionListener = listener;
        // Of these callbacks only onAdClicked and onAdShow do anything.
        ABAdDownloadInteractionListener downloadListener = new ABAdDownloadInteractionListener() {
            @Override
            public void loadFileFailed(int progress, String statu) {
            }

            @Override
            public void onAdExposure() {
            }

            @Override
            public void loadFileSuccessed() {
            }

            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onAdClicked(View view, ABAdNativeData adNativeData) {
                // The stored interact type is used directly as an AdInteractType ordinal.
                interactionListener.onAdClicked(view, AdInteractType.values()[adData.getInteractType()], adNativeData);
                // Clicks are reported at once, through the shared entity, with the click report
                // type.
                reportData.setReportType(ReportType.CLICK.getReportType());
                AdBrightManager.getInstance().getReporter().reportEvent(reportData,adRequest);
            }

            @Override
            public void onAdShow(ABNativeAd abNativeAd) {
                // An exposure counts only when the container is visible; it sets exposed and the
                // report type, but sends no report from here.
                if (container.getVisibility() == View.VISIBLE) {
                    exposed = true;
                    interactionListener.onAdShow(adImage, AdInteractType.values()[adData.getInteractType()]);
                    reportData.setReportType(ReportType.EXPOSURE.getReportType());
                } else {
                    // Log a stack trace when shown while the container is not visible
                    try {
                        throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
                    } catch (Exception e) {
                        LogUtils.w(Log.getStackTraceString(e), false);
                    }
                }
            }
        };
        // The image is loaded here, not in the constructor, so nothing shows before a listener is
        // set.
        if (adData != null && adData.getImages() != null && adData.getImages().size() > 0) {
            GlideUtils.getInstance().load(context, adData.getImages().get(0).getUrl(), adImage);
        }
        Map<ClickType, View> map = new HashMap<>();
        map.put(ClickType.ITEM, adImage);
        // No container view is passed, so adImage, mapped as the ITEM click view, is the only view
        // registered for interaction.
        adNative.registerViewForInteraction(adSlot.isHandleUrl(), adSlot.isDownLoadDialog(), null, map, adRequest, downloadListener);
    }

    @Override
    public AdPlatform getAdSourcePlatform() {
        return AdPlatform.kABPlatform;
    }

    @Override
    public String unionPlacementId() {
        return adData.getPlacementId();
    }

    @Override
    public String getCreativeUid() {
        return adData.getCreativeUid();
    }

    @Override
    public boolean isAdValid() {
        // The ad is invalid once exposed, without data or without an expiry; otherwise it stays
        // valid until the current time reaches the expiry in milliseconds.
        if (exposed) {
            return  false;
        }
        if (adData == null) {
            return  false;
        } else {
            Long expiredTime = adData.getExpiryTime();
            if (expiredTime == null) {
                return false;
            } else {
                return System.currentTimeMillis() < expiredTime;
            }
        }
    }

    @Override
    public void destroy() {
        // removeAllViews clears every child of the container, not just the three banner views; off
        // the main thread this again needs an Activity context.
        if (isMainThread()) {
            if (container != null) {
                container.removeAllViews();
            }
        } else {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (container != null) {
                            container.removeAllViews();
                        }
                    }
                });
            }
        }
    }
}
