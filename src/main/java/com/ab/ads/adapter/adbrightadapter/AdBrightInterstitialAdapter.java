/*
 * Shows an interstitial ad in a dialog inflated from ab_interaction_layout, which holds an image,
 * a close button and an ad mark. The constructor sizes the image from the first ad image and the
 * slot width, loads the image and mark, and builds a report entity that the request also holds.
 * setInteractionListener registers the image with ABAdNative as the click view, forwards clicks
 * and shows to the host listener, and wires the close button to dismiss the dialog. showView marks
 * the ad as shown, displays the dialog and reports the request, after which isAdValid returns
 * false.
 */
package com.ab.ads.adapter.adbrightadapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.StringDecoder;
import com.adsdk.ads.R;
import com.ab.ads.abadinterface.ABInterstitialAd;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.Image;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.ABAdInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABInterstitialInteractionListener;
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

public class AdBrightInterstitialAdapter extends AbstractAdAdapter implements ABInterstitialAd {
    private ABAdNative adNative;
    private AdRequestInfo adRequest;
    private AdModuleHelper adHelper;
    private final AdReportEntity reportData;
    /**
     * Built in the constructor with AB_AlertDialogStyle; only the close button dismisses it.
     */
    private Dialog dialog;
    private ImageView interactionImage;
    private ImageView closeButton;
    private ImageView markView;
    private ABAdData adData;
    private String markUrl;
    private ABAdSlot adSlot;
    /**
     * Set by showView; isAdValid rejects the ad afterwards.
     */
    private boolean shown = false;

    public AdBrightInterstitialAdapter(ABAdNative adNative, Activity activity, ViewGroup viewGroup, ABAdSlot adSlot, AdRequestInfo adRequest) {
        this.adNative = adNative;
        this.adData = adNative.getAdData();
        this.adHelper = new AdModuleHelper();
        this.markUrl = AdUtils.getAdMarkUrl();
        this.adSlot = adSlot;
        this.adRequest = adRequest;
        dialog = new Dialog(activity, R.style.AB_AlertDialogStyle);
        View interactionView = LayoutInflater.from(activity).inflate(R.layout.ab_interaction_layout, null);
        interactionImage = interactionView.findViewById(R.id.interaction_image);
        closeButton = interactionView.findViewById(R.id.interaction_close);
        markView = interactionView.findViewById(R.id.interaction_mark);
        // With no images the image view keeps its layout size and nothing is loaded into it.
        if (adData.getImages() != null && adData.getImages().size() > 0) {
            Image image = adData.getImages().get(0);
            int W, H;
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + image.getWidth() + StringDecoder.decode(new byte[]{}, "") + image.getHeight(), true);
            // Width from the slot (or the image), kept between 120dp and the screen width
            if (this.adSlot.getWidth() > 0) {
                // Example at density 2 with a 1080px screen: a 600dp slot gives 1200px, above
                // 1080, so W = 1080 and the window is widened; a 50dp slot gives 100px, below 240,
                // so W = 240; a 300dp slot gives W = 600. A slot width of zero or less uses the
                // image width, read as dp, in its place.
                if (DensityUtils.dip2px(activity, this.adSlot.getWidth()) > DensityUtils.getMetricsWidth(activity)) {
                    W = DensityUtils.getMetricsWidth(activity);
                    // The window is widened only when the image fills the whole screen width.
                    configureWindow();
                } else if (DensityUtils.dip2px(activity, this.adSlot.getWidth()) < DensityUtils.dip2px(activity, 120)) {
                    W = DensityUtils.dip2px(activity, 120);
                } else {
                    W = DensityUtils.dip2px(activity, this.adSlot.getWidth());
                }
            } else {
                if (DensityUtils.dip2px(activity, image.getWidth()) > DensityUtils.getMetricsWidth(activity)) {
                    W = DensityUtils.getMetricsWidth(activity);
                    configureWindow();
                } else if (DensityUtils.dip2px(activity, image.getWidth()) < DensityUtils.dip2px(activity, 120)) {
                    W = DensityUtils.dip2px(activity, 120);
                } else {
                    W = DensityUtils.dip2px(activity, image.getWidth());
                }
            }
            // Keeps the image aspect ratio with integer math: a 600x500 image at W = 600 gives H =
            // 500 * 600 / 600 = 500; a zero image width leaves the height to the content.
            H = image.getWidth() > 0 ? image.getHeight() * W / image.getWidth() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + W + StringDecoder.decode(new byte[]{}, "") + H, true);
            interactionImage.setLayoutParams(new RelativeLayout.LayoutParams(W, H));
            // Loaded with rounded corners of radius 10.
            GlideUtils.getInstance().loadRounded(activity, image.getUrl(), interactionImage, 10);
        }
        if (!StringUtils.isEmpty(markUrl) && adData.isAdMark()) {
            GlideUtils.getInstance().load(activity, markUrl, markView);
        }
        reportData = new AdReportEntity();
        reportData.setUniqueId(adSlot.getUniqueId());
        reportData.setAbPlatformId(adSlot.getAbPlatformId());
        reportData.setCreativeUid(adData.getCreativeUid());
        reportData.setTag(StringDecoder.decode(new byte[]{}, ""));
        this.adRequest.setReportEntity(reportData);
        dialog.setContentView(interactionView);
        // Neither the back button nor a touch outside closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void configureWindow() {
        Window dialogWindow = dialog.getWindow();
        // The window goes full width and centered, with 60 px padding on the left and right so a
        // screen-wide image still has side insets.
        dialogWindow.getDecorView().setPadding(60, 0, 60, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void showView() {
        // Set before showing, so the ad is treated as used from this call on.
        shown = true;
        dialog.show();
        reportRequest(AdBrightManager.getInstance().getReporter(), adRequest.getBaseInfo().copyBaseData(), PlatformType.ADBRIGHT.getPlatformType(), unionPlacementId(), adSlot.getAbPlatformId());
    }

    @Override
    public void setInteractionListener(final ABInterstitialInteractionListener listener) {
        ABAdInteractionListener nativeListener = new ABAdInteractionListener() {

            @Override
            public void onAdClicked(View view, ABAdNativeData adNativeData) {
                listener.onAdClicked(view, AdInteractType.values()[adData.getInteractType()], adNativeData);
                reportData.setReportType(ReportType.CLICK.getReportType());
                AdBrightManager.getInstance().getReporter().reportEvent(reportData,adRequest);
            }

            @Override
            public void onAdShow(ABNativeAd abNativeAd) {
                // Unlike the banner, the show is forwarded without checking visibility; it sets
                // the report type but sends no report from here.
                listener.onAdShow(interactionImage, AdInteractType.values()[adData.getInteractType()]);
                reportData.setReportType(ReportType.EXPOSURE.getReportType());
            }

            @Override
            public void onAdExposure() {
            }

            @Override
            public void onAdDismiss() {

            }
        };
        Map<ClickType, View> map = new HashMap<>();
        map.put(ClickType.ITEM, interactionImage);
        // No container view is passed, so the image is the only view registered, as the ITEM click
        // view.
        adNative.registerViewForInteraction(adSlot.isHandleUrl(), adSlot.isDownLoadDialog(), null, map, adRequest, nativeListener);
        // The close handler is installed only here, so before setInteractionListener the close
        // button does nothing.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the host is told it was closed.
                dialog.dismiss();
                listener.onAdClose();
            }
        });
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
        // The ad is invalid once shown, without data or without an expiry; otherwise it stays
        // valid until the current time reaches the expiry in milliseconds.
        if (shown) {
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

}
