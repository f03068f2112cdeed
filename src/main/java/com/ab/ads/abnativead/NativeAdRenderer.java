/*
 * Builds a native ad's view tree from a nested layout description (the ExpressAdBean taken from
 * the ad data) and the ad's content, then wires clicks to reporting and to landing-page or
 * download actions. Callers set the ad data, and also the manager and placement id, before calling
 * render. render builds a vertical root container, lets addChildViews walk the nested child lists
 * to create media, text, text-group and image-row views, and reports an impression. getView then
 * returns that container and fires onAdShow. Every clickable view gets its listeners from
 * bindClickListeners, and those listeners share the recorded touch coordinates; a click reports
 * itself, runs handleAdClick unless the slot handles URLs itself, and then notifies the
 * interaction listener.
 */
package com.ab.ads.abnativead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSize;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.ABAdInteractionListener;
import com.ab.ads.entity.ABAdData;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.AdData;
import com.ab.ads.entity.express.ExpressAdBean;
import com.ab.ads.device.DeviceInfo;
import com.ab.ads.device.LandingPageLauncher;
import com.ab.ads.adbright.AdBrightManager;
import com.ab.ads.service.DownloadService;
import com.ab.ads.view.ADVideoView;
import com.adbright.commonlib.utils.CheckPermissionUtils;
import com.adbright.commonlib.utils.ClickUtils;
import com.adbright.commonlib.utils.DensityUtils;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.StringUtils;
import com.adbright.commonlib.utils.glide.GlideUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-render state (views, click map, touch coordinates, video references) lives in instance
 * fields. clickViews is never cleared, so a second render on the same instance replaces only the
 * entries whose ClickType reappears and rebinds any older entries that remain.
 */
public class NativeAdRenderer {
    private static final String TAG = NativeAdRenderer.class.getSimpleName();

    /**
     * Root vertical layout returned by getView. It stays null until a render call gets past the
     * null-layout check.
     */
    private LinearLayout container;
    /**
     * Holds the most recently created title view. It is reassigned every time a title item is
     * found, at top level or inside a text group.
     */
    private TextView titleView;
    /**
     * Holds the most recently created description view, reassigned in the same way as titleView.
     */
    private TextView descriptionView;
    private LinearLayout.LayoutParams rowLayoutParams;
    /**
     * Pixel width left inside the root container's horizontal padding. render sets it only when
     * the layout has values; otherwise it keeps its previous value, which is zero on a fresh
     * instance. The row, full-width images and the image row all size themselves from it.
     */
    private int contentWidth;
    private ExpressAdBean adBean;

    /**
     * Maps each ClickType to one view. A later view of the same type replaces the map entry, but
     * the earlier view keeps the listeners it was already given.
     */
    private Map<ClickType, View> clickViews = new HashMap<>();
    private ABAdInteractionListener interactionListener;
    private ABAdData adData;

    /**
     * Raw screen coordinates of the last touch down and up on any clickable view. All views' touch
     * listeners write them, and every click report reads them.
     */
    private float downX, downY, upX, upY;
    /**
     * Measured size of the clicked view, captured at click time and sent with the click report.
     */
    private int clickWidth, clickHeight;
    private Context context;
    private String placementId;
    private NativeAdManager nativeAdManager;
    private AdRequestInfo adRequestInfo;
    /**
     * Default value, key and preferences file name used by render to look up the ad-mark image
     * URL.
     */
    private static final String prefsDefault = com.absdke.a(new byte[]{}, "");
    private static final String prefsKey = com.absdke.a(new byte[]{}, "");
    private static final String prefsName = com.absdke.a(new byte[]{}, "");
    /**
     * Created only for video creatives (creative type 3) and passed to landing pages so they
     * receive the same policy object the player was built with.
     */
    private ABAdNativeVideoPolicy videoPolicy;
    /**
     * Weak so that this renderer does not keep the player view alive. handleAdClick reads the
     * playback position only if the view has not yet been collected.
     */
    private WeakReference<ADVideoView> videoViewRef;

    /**
     * The given context builds every view and is used for preferences and image loading. Click
     * handling uses each view's own context instead.
     */
    public NativeAdRenderer(Context context) {
        this.context = context;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setNativeAdManager(NativeAdManager nativeAdManager) {
        this.nativeAdManager = nativeAdManager;
    }

    public ABAdData getAdData() {
        return adData;
    }

    /**
     * bean must be non-null because its layout description is read right away. A null layout
     * description makes render return before building anything.
     */
    public void setAdData(ABAdData bean) {
        this.adData = bean;
        this.adBean = bean.getAdBean();
    }

    /**
     * Builds the container for the current ad data. The listener and request info are stored
     * first, so later clicks use them even on a render that stops early. adSlot must be non-null
     * once there are children to build, since every clickable view reads its URL-handling and
     * dialog flags.
     */
    public void render(ABAdInteractionListener interactionListener, ABAdSize abAdSize, ABAdSlot adSlot, AdRequestInfo info) {
        this.adRequestInfo = info;
        this.interactionListener = interactionListener;
        // Without a layout description no container is built and no impression is reported.
        // getView then returns null, or the container from an earlier render.
        if (adBean == null) return;
        // The ad-mark image URL is read once per render and passed down. It is loaded only into
        // mark views, and only when the ad data says a mark should be shown.
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String markUrl = sharedPreferences.getString(prefsKey, prefsDefault);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Layout padding values are in dp and are converted to pixels. The root's layout params,
        // background and contentWidth are set only when the values object exists.
        if (adBean.getValues() != null) {
            container.setPadding(
                    DensityUtils.dip2px(context, adBean.getValues().getPaddingLeft()),
                    DensityUtils.dip2px(context, adBean.getValues().getPaddingTop()),
                    DensityUtils.dip2px(context, adBean.getValues().getPaddingRight()),
                    DensityUtils.dip2px(context, adBean.getValues().getPaddingBottom())
            );
        }

        LinearLayout.LayoutParams parentParams;
        // A positive requested width fixes the container width in dp; a missing size or a width of
        // zero or less makes the container fill its parent. Height always wraps the content.
        if (abAdSize != null && abAdSize.getWidth() > 0) {
            parentParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, abAdSize.getWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        if (adBean.getValues() != null) {
            parentParams.setMargins(
                    DensityUtils.dip2px(context, adBean.getValues().getMarginLeft()),
                    DensityUtils.dip2px(context, adBean.getValues().getMarginTop()),
                    DensityUtils.dip2px(context, adBean.getValues().getMarginRight()),
                    DensityUtils.dip2px(context, adBean.getValues().getMarginBottom())
            );
            // Layout params are attached only inside this branch, so a layout with no values
            // leaves the container without these params.
            container.setLayoutParams(parentParams);

            // The color string must split into four parts: red, green and blue as integers and
            // alpha as a fraction. For example, parts 255, 0, 0 and 0.5 give alpha
            // (int)(255*0.5)=127, a half-transparent red. Non-numeric parts throw
            // NumberFormatException, and fewer than four parts throw
            // ArrayIndexOutOfBoundsException. A null split result leaves the background unset.
            String[] color = StringUtils.replaceAndSplit(adBean.getValues().getColor());
            if (color != null) {
                int argb = Color.argb((int) (255 * Float.parseFloat(color[3].trim())), Integer.parseInt(color[0].trim()), Integer.parseInt(color[1].trim()), Integer.parseInt(color[2].trim()));
                container.setBackgroundColor(argb);
            }

            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            // With a fixed width, content width is that width in pixels minus the left and right
            // padding in pixels; otherwise the screen width in pixels is used. For example, a 1080
            // px screen with padding that converts to 30 px on each side gives 1020 px.
            if (abAdSize != null && abAdSize.getWidth() > 0) {
                contentWidth = DensityUtils.dip2px(context, abAdSize.getWidth()) - DensityUtils.dip2px(context, adBean.getValues().getPaddingLeft()) - DensityUtils.dip2px(context, adBean.getValues().getPaddingRight());
            } else {
                contentWidth = dm.widthPixels - DensityUtils.dip2px(context, adBean.getValues().getPaddingLeft()) - DensityUtils.dip2px(context, adBean.getValues().getPaddingRight());
            }
        }

        // One horizontal row, contentWidth wide, shared by the media item and the text-group item.
        // addChildViews adds it to the container only when the first of those appears, so its
        // position among the container's children follows the layout order.
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayoutParams = new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayout.setLayoutParams(rowLayoutParams);
        addChildViews(markUrl, rowLayout, adSlot);
        LogUtils.e(TAG, com.absdke.a(new byte[]{}, "") + placementId, true);

        if (nativeAdManager != null && placementId != null) {
            nativeAdManager.reportImpression(container, placementId, info);
        }
    }

    /**
     * The layout description is a list of lists of typed items, and some items carry their own
     * nested lists. Each item's type string picks one branch: media (image or video with an
     * optional mark), a top-level title, a top-level description, a vertical text group inside the
     * shared row, or a horizontal row of images. An item whose type matches no branch is skipped.
     * Sizes, margins and padding come from each item's values in dp, and the text comes from
     * adData.
     */
    private void addChildViews(String markUrl, LinearLayout parentLayout, ABAdSlot adSlot) {
        for (int i = 0; i < adBean.getChildren().size(); i++) {
            for (int j = 0; j < adBean.getChildren().get(i).size(); j++) {
                // Media branch. A RelativeLayout wraps the media view so that a mark image can be
                // pinned to the media's bottom-right corner.
                if (adBean.getChildren().get(i).get(j).getType().equals(com.absdke.a(new byte[]{}, ""))) {
                    RelativeLayout mediaLayout = new RelativeLayout(context);
                    mediaLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // The image view is always created and registered as the IMAGE click view,
                    // even when a video view replaces it on screen below.
                    ImageView imageView = new ImageView(context);
                    // the ad mark below is anchored to this id
                    imageView.setId(61620002);
                    // Each put is followed by rebinding every view in the map. Views registered
                    // earlier therefore get fresh listeners again, which behave the same because
                    // they read shared fields.
                    clickViews.put(ClickType.IMAGE, imageView);
                    bindClickListeners(clickViews, adSlot.isHandleUrl(), adSlot.isDownLoadDialog());
                    context.getApplicationContext().getResources().getDisplayMetrics();
                    int imageWidth;
                    // A width of zero means "fill": contentWidth minus this item's own horizontal
                    // padding and margins. Any other width is taken as dp.
                    if (adBean.getChildren().get(i).get(j).getValues().getWidth() == 0) {
                        imageWidth = contentWidth - DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingLeft()) - DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingRight()) - DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginLeft()) - DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginRight());
                    } else {
                        imageWidth = DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getWidth());
                    }
                    // Height follows the width-to-height ratio. For example, a 680 px width with a
                    // ratio of 2 gives 340 px. The int cast drops any fraction.
                    int imageHeight = (int) (imageWidth / adBean.getChildren().get(i).get(j).getValues().getRatio());
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                    imageView.setPadding(
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingLeft()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingTop()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingRight()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingBottom())
                    );
                    imageParams.setMargins(
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginLeft()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginTop()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginRight()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginBottom())
                    );
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Every image URL is loaded into the same view.
                    if (adData.getImages() != null) {
                        for (int k = 0; k < adData.getImages().size(); k++) {
                            GlideUtils.getInstance().load(context, adData.getImages().get(k).getUrl(), imageView);
                        }
                    }
                    // creative type 3 is a video creative
                    if (adData.getCreativeType() == 3) {
                        videoPolicy = new ABAdNativeVideoPolicy();
                        ADVideoView videoView = new ADVideoView(context, adData, videoPolicy);
                        videoView.initPlayer();
                        videoView.setId(61620002);
                        videoViewRef = new WeakReference<>(videoView);
                        // Registered as VIDEO next to the IMAGE entry, so both views carry click
                        // listeners.
                        clickViews.put(ClickType.VIDEO, videoView);
                        bindClickListeners(clickViews, adSlot.isHandleUrl(), adSlot.isDownLoadDialog());
                        mediaLayout.addView(videoView);
                    } else {
                        mediaLayout.addView(imageView);
                    }
                    // The row is attached to the container only once. Adding a view that already
                    // has a parent throws IllegalStateException, which this check prevents when
                    // both media and a text group appear.
                    if (parentLayout.getParent() == null) {
                        container.addView(parentLayout);
                    }
                    // imageParams carries the computed pixel size and margins, so they apply to
                    // the wrapper, not to the inner image or video view.
                    parentLayout.addView(mediaLayout, imageParams);

                    // Nested items of the media item. Only those matching the type checked below
                    // become mark images; all others are ignored.
                    for (int k = 0; k < adBean.getChildren().get(i).get(j).getChildren().size(); k++) {
                        for (int l = 0; l < adBean.getChildren().get(i).get(j).getChildren().get(k).size(); l++) {
                            if (adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getType().equals(com.absdke.a(new byte[]{}, ""))) {
                                // The mark's width and height come straight from the nested item's
                                // values in dp, with no ratio applied.
                                RelativeLayout.LayoutParams adMarkParams = new RelativeLayout.LayoutParams(
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getWidth()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getHeight()));
                                ImageView adMarkImage = new ImageView(context);
                                // The mark view is added even when no mark should show, so it
                                // still takes up its space but stays empty.
                                if (adData.isAdMark()) {
                                    GlideUtils.getInstance().load(context, markUrl, adMarkImage);
                                }
                                // Aligning right and bottom edges with id 61620002 pins the mark
                                // to the media view's bottom-right corner, inside the same
                                // RelativeLayout, before margins are applied.
                                adMarkParams.addRule(RelativeLayout.ALIGN_RIGHT, 61620002);
                                adMarkParams.addRule(RelativeLayout.ALIGN_BOTTOM, 61620002);
                                adMarkParams.setMargins(
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginLeft()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginTop()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginRight()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginBottom())
                                );
                                adMarkImage.setPadding(
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingLeft()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingTop()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingRight()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingBottom())
                                );
                                adMarkImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                mediaLayout.addView(adMarkImage, adMarkParams);
                            }
                        }
                    }
                } else if (adBean.getChildren().get(i).get(j).getType().equals(com.absdke.a(new byte[]{}, ""))) {
                    // A top-level title spans the full width on one line, is shortened in the
                    // middle when too long, and goes straight into the root container instead of
                    // the row.
                    titleView = new TextView(context);
                    titleView.setSingleLine(true);
                    titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    clickViews.put(ClickType.TITLE, titleView);
                    bindClickListeners(clickViews, adSlot.isHandleUrl(), adSlot.isDownLoadDialog());
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    titleParams.setMargins(
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginLeft()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginTop()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginRight()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginBottom())
                    );
                    titleView.setPadding(
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingLeft()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingTop()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingRight()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingBottom())
                    );
                    titleView.setText(adData.getTitle());
                    // The font size from the layout is handed to setTextSize, which treats it as
                    // scaled pixels.
                    titleView.setTextSize(adBean.getChildren().get(i).get(j).getValues().getFontSize());
                    String[] fontColor = StringUtils.replaceAndSplit(adBean.getChildren().get(i).get(j).getValues().getFontColor());
                    if (fontColor != null) {
                        int argb = Color.argb((int) (255 * Float.parseFloat(fontColor[3].trim())), Integer.parseInt(fontColor[0].trim()), Integer.parseInt(fontColor[1].trim()), Integer.parseInt(fontColor[2].trim()));
                        titleView.setTextColor(argb);
                    }
                    // Appended to the root container in layout order, so it can sit above or below
                    // the row depending on where it appears in the description.
                    container.addView(titleView, titleParams);
                } else if (adBean.getChildren().get(i).get(j).getType().equals(com.absdke.a(new byte[]{}, ""))) {
                    // A top-level description shows at most two lines, is cut at the end when too
                    // long, and is added directly to the root container.
                    descriptionView = new TextView(context);
                    descriptionView.setMaxLines(2);
                    descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                    clickViews.put(ClickType.DESCRIPTION, descriptionView);
                    bindClickListeners(clickViews, adSlot.isHandleUrl(), adSlot.isDownLoadDialog());
                    LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    descriptionParams.setMargins(
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginLeft()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginTop()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginRight()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginBottom())
                    );
                    descriptionView.setPadding(
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingLeft()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingTop()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingRight()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingBottom())
                    );
                    descriptionView.setText(adData.getDescription());
                    descriptionView.setTextSize(adBean.getChildren().get(i).get(j).getValues().getFontSize());
                    String[] fontColor = StringUtils.replaceAndSplit(adBean.getChildren().get(i).get(j).getValues().getFontColor());
                    if (fontColor != null) {
                        int argb = Color.argb((int) (255 * Float.parseFloat(fontColor[3].trim())), Integer.parseInt(fontColor[0].trim()), Integer.parseInt(fontColor[1].trim()), Integer.parseInt(fontColor[2].trim()));
                        descriptionView.setTextColor(argb);
                    }
                    container.addView(descriptionView, descriptionParams);
                } else if (adBean.getChildren().get(i).get(j).getType().equals(com.absdke.a(new byte[]{}, ""))) {
                    // Text group: a vertical layout placed in the shared row next to the media.
                    // Its nested title and description items are built the same way as the
                    // top-level ones.
                    LinearLayout textLayout = new LinearLayout(context);
                    textLayout.setOrientation(LinearLayout.VERTICAL);
                    textLayout.setPadding(
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingLeft()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingTop()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingRight()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingBottom())
                    );
                    // Zero width with weight 1 makes the group take whatever row width the media
                    // leaves. For example, in a 680 px row with a 340 px image plus margins, the
                    // group gets the rest.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    textParams.setMargins(
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginLeft()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginTop()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginRight()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginBottom())
                    );
                    textLayout.setLayoutParams(textParams);
                    // Same single-attach guard as the media branch, for layouts where the text
                    // group comes before, or without, a media item.
                    if (parentLayout.getParent() == null) {
                        container.addView(parentLayout);
                    }
                    parentLayout.addView(textLayout);
                    // Nested items are matched against two types. The title goes in first or
                    // second according to layout order, and unmatched items are skipped.
                    for (int k = 0; k < adBean.getChildren().get(i).get(j).getChildren().size(); k++) {
                        for (int l = 0; l < adBean.getChildren().get(i).get(j).getChildren().get(k).size(); l++) {
                            if (adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getType().equals(com.absdke.a(new byte[]{}, ""))) {
                                titleView = new TextView(context);
                                titleView.setSingleLine(true);
                                titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                                // Replaces any top-level title's TITLE entry, so the map then
                                // points at this view; the earlier title keeps its own listeners.
                                clickViews.put(ClickType.TITLE, titleView);
                                bindClickListeners(clickViews, adSlot.isHandleUrl(), adSlot.isDownLoadDialog());
                                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                titleParams.setMargins(
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginLeft()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginTop()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginRight()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginBottom())
                                );
                                titleView.setPadding(
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingLeft()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingTop()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingRight()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingBottom())
                                );
                                titleView.setText(adData.getTitle());
                                titleView.setTextSize(adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getFontSize());
                                String[] fontColor = StringUtils.replaceAndSplit(adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getFontColor());
                                if (fontColor != null) {
                                    int argb = Color.argb((int) (255 * Float.parseFloat(fontColor[3].trim())), Integer.parseInt(fontColor[0].trim()), Integer.parseInt(fontColor[1].trim()), Integer.parseInt(fontColor[2].trim()));
                                    titleView.setTextColor(argb);
                                }
                                // Added to the group, not to the root container, so it wraps
                                // within the group's weighted width.
                                textLayout.addView(titleView, titleParams);
                            } else if (adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getType().equals(com.absdke.a(new byte[]{}, ""))) {
                                descriptionView = new TextView(context);
                                descriptionView.setMaxLines(2);
                                descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                                // Replaces any earlier DESCRIPTION entry in the same way the
                                // nested title replaces TITLE.
                                clickViews.put(ClickType.DESCRIPTION, descriptionView);
                                bindClickListeners(clickViews, adSlot.isHandleUrl(), adSlot.isDownLoadDialog());
                                LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                descriptionParams.setMargins(
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginLeft()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginTop()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginRight()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginBottom())
                                );
                                descriptionView.setPadding(
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingLeft()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingTop()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingRight()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingBottom())
                                );
                                descriptionView.setText(adData.getDescription());
                                descriptionView.setTextSize(adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getFontSize());
                                String[] fontColor = StringUtils.replaceAndSplit(adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getFontColor());
                                if (fontColor != null) {
                                    int argb = Color.argb((int) (255 * Float.parseFloat(fontColor[3].trim())), Integer.parseInt(fontColor[0].trim()), Integer.parseInt(fontColor[1].trim()), Integer.parseInt(fontColor[2].trim()));
                                    descriptionView.setTextColor(argb);
                                }
                                textLayout.addView(descriptionView, descriptionParams);
                            }
                        }
                    }
                } else if (adBean.getChildren().get(i).get(j).getType().equals(com.absdke.a(new byte[]{}, ""))) {
                    // Horizontal image row, contentWidth wide, with its items centered, added
                    // directly to the root container in layout order.
                    LinearLayout closeLayout = new LinearLayout(context);
                    closeLayout.setOrientation(LinearLayout.HORIZONTAL);
                    closeLayout.setPadding(
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingLeft()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingTop()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingRight()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getPaddingBottom())
                    );
                    LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    closeParams.setMargins(
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginLeft()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginTop()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginRight()),
                            DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getValues().getMarginBottom())
                    );
                    closeLayout.setLayoutParams(closeParams);
                    closeLayout.setGravity(Gravity.CENTER);
                    container.addView(closeLayout);
                    // Each nested item of the matching type becomes one weighted slot. The slots
                    // split the row's width equally because each has zero width and weight 1.
                    for (int k = 0; k < adBean.getChildren().get(i).get(j).getChildren().size(); k++) {
                        for (int l = 0; l < adBean.getChildren().get(i).get(j).getChildren().get(k).size(); l++) {
                            if (adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getType().equals(com.absdke.a(new byte[]{}, ""))) {
                                LinearLayout layout = new LinearLayout(context);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                layoutParams.setMargins(
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginLeft()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginTop()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginRight()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getMarginBottom())
                                );
                                layout.setLayoutParams(layoutParams);
                                closeLayout.addView(layout);
                                // The image is scaled down to fit inside its bounds and is never
                                // enlarged.
                                ImageView itemImageView = new ImageView(context);
                                itemImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                // Every image in the row is registered under IMAGE in turn. The
                                // map ends up holding only the last one, but each image was bound
                                // when it was registered, so all of them respond to clicks.
                                clickViews.put(ClickType.IMAGE, itemImageView);
                                bindClickListeners(clickViews, adSlot.isHandleUrl(), adSlot.isDownLoadDialog());
                                // Width is the item's dp width and height is width divided by
                                // ratio. For example, 100 dp at a ratio of 1 gives a square.
                                int itemImageWidth = DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getWidth());
                                int itemImageHeight = (int) (itemImageWidth / adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getRatio());
                                LinearLayout.LayoutParams itemImageParams = new LinearLayout.LayoutParams(itemImageWidth, itemImageHeight, 1.0f);
                                itemImageView.setPadding(DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingLeft()), DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingTop()), DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingRight()),
                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getValues().getPaddingBottom())
                                );
                                // The slot at position l in its list shows image l of the ad.
                                // Slots beyond the number of images stay empty instead of failing.
                                if (adData.getImages() != null) {
                                    if (adData.getImages().size() > l) {
                                        GlideUtils.getInstance().load(context, adData.getImages().get(l).getUrl(), itemImageView);
                                    }
                                }
                                itemImageView.setLayoutParams(itemImageParams);
                                // An item with nested children is wrapped in a RelativeLayout so
                                // that a mark can be overlaid on it; an item without them goes
                                // into its slot directly.
                                if (adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren() != null) {
                                    // the ad mark below is anchored to this id
                                    itemImageView.setId(61620001);
                                    RelativeLayout adMarkLayout = new RelativeLayout(context);
                                    adMarkLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                                    adMarkLayout.addView(itemImageView);
                                    layout.addView(adMarkLayout);
                                    // Only nested items of the matching type become marks. The
                                    // construction mirrors the media branch, anchored to id
                                    // 61620001 inside this wrapper.
                                    for (int o = 0; o < adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().size(); o++) {
                                        for (int p = 0; p < adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).size(); p++) {
                                            if (adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).get(p).getType().equals(com.absdke.a(new byte[]{}, ""))) {
                                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).get(p).getValues().getWidth()),
                                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).get(p).getValues().getHeight()));
                                                ImageView adMarkImageView = new ImageView(context);
                                                // As in the media branch, the mark view is always
                                                // added, and its image is loaded only when the ad
                                                // says a mark should show.
                                                if (adData.isAdMark()) {
                                                    GlideUtils.getInstance().load(context, markUrl, adMarkImageView);
                                                }
                                                params.addRule(RelativeLayout.ALIGN_RIGHT, 61620001);
                                                params.addRule(RelativeLayout.ALIGN_BOTTOM, 61620001);
                                                params.setMargins(
                                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).get(p).getValues().getMarginLeft()),
                                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).get(p).getValues().getMarginTop()),
                                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).get(p).getValues().getMarginRight()),
                                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).get(p).getValues().getMarginBottom())
                                                );
                                                adMarkImageView.setPadding(
                                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).get(p).getValues().getPaddingLeft()),
                                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).get(p).getValues().getPaddingTop()),
                                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).get(p).getValues().getPaddingRight()),
                                                        DensityUtils.dip2px(context, adBean.getChildren().get(i).get(j).getChildren().get(k).get(l).getChildren().get(o).get(p).getValues().getPaddingBottom()));
                                                adMarkImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                                adMarkLayout.addView(adMarkImageView, params);
                                            }
                                        }
                                    }
                                } else {
                                    // No wrapper is needed without mark children, so the image
                                    // sits directly in its weighted slot.
                                    layout.addView(itemImageView);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives every view currently in the map a touch listener and a click listener. The click
     * listener uses the map entry's ClickType flag, so a view keeps reporting the type it had when
     * it was bound.
     */
    private void bindClickListeners(Map<ClickType, View> viewMap, boolean isHandleUrl, boolean isDownLoadDialog) {
        for (Map.Entry<ClickType, View> item : viewMap.entrySet()) {
            View view = item.getValue();
            // Records raw screen coordinates on down and up into the shared fields, so the click
            // report that follows can include where the finger went down and came up.
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        LogUtils.e(com.absdke.a(new byte[]{}, ""), com.absdke.a(new byte[]{}, "") + event.getRawX(), true);
                        LogUtils.e(com.absdke.a(new byte[]{}, ""), com.absdke.a(new byte[]{}, "") + event.getRawY(), true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        upX = event.getRawX();
                        upY = event.getRawY();
                        LogUtils.e(com.absdke.a(new byte[]{}, ""), com.absdke.a(new byte[]{}, "") + event.getRawX(), true);
                        LogUtils.e(com.absdke.a(new byte[]{}, ""), com.absdke.a(new byte[]{}, "") + event.getRawY(), true);
                    }
                    // Returning false leaves the event unconsumed, so the view's normal handling
                    // still runs and onClick still fires after ACTION_UP.
                    return false;
                }
            });

            // The click path always runs in the same order: debounce, record the view's size,
            // report the click, run built-in handling unless the slot handles URLs, then notify
            // the listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that ClickUtils.isDoubleClick(1000) reports as a repeat is dropped
                    // entirely: no report, no navigation and no listener call.
                    if (ClickUtils.isDoubleClick(1000)) return;
                    // Measured size of the view the listener was bound to. It is zero if the view
                    // has not been laid out yet.
                    clickWidth = view.getMeasuredWidth();
                    clickHeight = view.getMeasuredHeight();
                    LogUtils.e(com.absdke.a(new byte[]{}, ""), com.absdke.a(new byte[]{}, "") + view.getMeasuredWidth(), true);
                    LogUtils.e(com.absdke.a(new byte[]{}, ""), com.absdke.a(new byte[]{}, "") + view.getMeasuredHeight(), true);
                    // nativeAdManager and adRequestInfo must have been set by now, because they
                    // are used here without a null check. The float coordinates are truncated to
                    // int.
                    nativeAdManager.reportClick(placementId, adRequestInfo, item.getKey().getFlag(), clickWidth, clickHeight, (int) downX, (int) downY, (int) upX, (int) upY);
                    LogUtils.e(TAG, com.absdke.a(new byte[]{}, "") + item.getKey().getFlag(), true);
                    // When the slot handles URLs itself, the SDK opens nothing and the host acts
                    // on the data passed to onAdClicked.
                    if (!isHandleUrl) {
                        handleAdClick(view, isDownLoadDialog);
                    }
                    // The listener always receives the landing URL, download URL and interaction
                    // type, whichever way the click was handled. interactionListener must be
                    // non-null.
                    ABAdNativeData abAdNativeData = new ABAdNativeData();
                    abAdNativeData.setLandingUrl(adData.getLandingUrl());
                    abAdNativeData.setDownloadUrl(adData.getAppDownloadUrl());
                    abAdNativeData.setInteractType(adData.getInteractType());
                    interactionListener.onAdClicked(v, abAdNativeData);
                }
            });
        }
    }


    /**
     * Picks the action from the interaction type: 0 opens a landing page; 1 opens a landing page
     * or starts an app download; any other value does nothing here.
     */
    private void handleAdClick(View view, boolean isDownLoadDialog) {
        if (adData.getInteractType() == 0) {
            AdData aData = new AdData();
            aData.SetLandingUrl(adData.getLandingUrl());
            // The click link comes from the manager for this placement and goes to the landing
            // page together with the landing URL.
            aData.SetClickUrl(nativeAdManager.getClickLink(placementId));

            // For video creatives the landing page also receives the policy, the video URL, the
            // current playback position (if the view still exists) and the first image as cover.
            if (adData.getCreativeType() == 3) {
                aData.SetVideoPolicy(videoPolicy);
                aData.SetVideoUrl(adData.getVideoUrl());
                ADVideoView videoView = videoViewRef.get();
                if (videoView != null) {
                    aData.SetVideoPos(videoView.getCurrentPosition());
                }
                if (adData.getImages() != null && adData.getImages().size() > 0) {
                    aData.SetCoverImage(adData.getImages().get(0));
                }
            }

            // The landing URL is compared against two prefixes. A match opens an in-app web page,
            // using the X5 activity when the SDK config reports support for it; any other URL is
            // passed to DeviceInfo.openUrl. getLandingUrl must be non-null on this path.
            if (adData.getLandingUrl().startsWith(com.absdke.a(new byte[]{}, "")) || adData.getLandingUrl().startsWith(com.absdke.a(new byte[]{}, ""))) {
                if (AdBrightManager.getInstance().getConfig().isHasQbSdk())
                    LandingPageLauncher.startAdX5WebActivity(view.getContext(), aData);
                else
                    LandingPageLauncher.startAdWebActivity(view.getContext(), aData);
            } else {
                DeviceInfo.openUrl(view.getContext(), adData.getLandingUrl());
            }
        } else if (adData.getInteractType() == 1) {
            // For type 1, a non-null landing URL without the checked ending opens a landing page
            // that also carries the app's download URL, icon, title, description, name and
            // package. A null URL, or one with that ending, starts the download path instead.
            if (adData.getLandingUrl() != null && !adData.getLandingUrl().endsWith(com.absdke.a(new byte[]{}, ""))) {
                AdData aData = new AdData();
                aData.SetLandingUrl(adData.getLandingUrl());
                aData.SetClickUrl(nativeAdManager.getClickLink(placementId));
                aData.SetDownloadUrl(adData.getAppDownloadUrl());
                aData.SetIconUrl(adData.getIconUrl());
                aData.SetTitle(adData.getTitle());
                aData.SetDesc(adData.getDescription());
                aData.SetAppName(adData.getAppName());
                aData.SetPkgName(adData.getAppPkg());

                if (adData.getCreativeType() == 3) {
                    aData.SetVideoPolicy(videoPolicy);
                    aData.SetVideoUrl(adData.getVideoUrl());
                    ADVideoView videoView = videoViewRef.get();
                    if (videoView != null) {
                        aData.SetVideoPos(videoView.getCurrentPosition());
                    }
                    if (adData.getImages() != null && adData.getImages().size() > 0) {
                        aData.SetCoverImage(adData.getImages().get(0));
                    }
                }

                if (adData.getLandingUrl().startsWith(com.absdke.a(new byte[]{}, "")) || adData.getLandingUrl().startsWith(com.absdke.a(new byte[]{}, ""))) {
                    if (AdBrightManager.getInstance().getConfig().isHasQbSdk())
                        LandingPageLauncher.startAdX5WebActivity(view.getContext(), aData);
                    else
                        LandingPageLauncher.startAdWebActivity(view.getContext(), aData);
                } else {
                    DeviceInfo.openUrl(view.getContext(), adData.getLandingUrl());
                }
            } else {
                // With the dialog enabled, the download starts only after the positive button; the
                // negative button just closes the dialog. Without it, the download starts at once.
                if (isDownLoadDialog) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(view.getContext()).create();
                    builder.reset().setTitle(com.absdke.a(new byte[]{}, "")).setMessage(com.absdke.a(new byte[]{}, "")).setNegativeButton(com.absdke.a(new byte[]{}, ""), null).setPositiveButton(com.absdke.a(new byte[]{}, ""), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The view's context is cast to Activity for the permission check, so
                            // this works only for views hosted directly in an Activity. Without
                            // storage permission nothing is downloaded and a warning is logged.
                            if (!CheckPermissionUtils.verifyStoragePermissions((Activity) view.getContext())) {
                                LogUtils.w(com.absdke.a(new byte[]{}, ""), com.absdke.a(new byte[]{}, ""), false);
                                return;
                            }
                            // DownloadService receives the download URL, package name and app name
                            // as extras.
                            Intent intent = new Intent(view.getContext(), DownloadService.class);
                            intent.putExtra(com.absdke.a(new byte[]{}, ""), adData.getAppDownloadUrl());
                            intent.putExtra(com.absdke.a(new byte[]{}, ""), adData.getAppPkg());
                            intent.putExtra(com.absdke.a(new byte[]{}, ""), adData.getAppName());
                            view.getContext().startService(intent);
                        }
                    });
                    builder.show();
                } else {
                    // The same three extras as the dialog path, sent without confirmation or any
                    // permission check.
                    Intent intent = new Intent(view.getContext(), DownloadService.class);
                    intent.putExtra(com.absdke.a(new byte[]{}, ""), adData.getAppDownloadUrl());
                    intent.putExtra(com.absdke.a(new byte[]{}, ""), adData.getAppPkg());
                    intent.putExtra(com.absdke.a(new byte[]{}, ""), adData.getAppName());
                    view.getContext().startService(intent);
                }
            }
        }
    }

    /**
     * Call after render. Each call fires onAdShow(null) again when a listener is set, then returns
     * the root container, which may be null if render built nothing.
     */
    public View getView() {
        if (interactionListener != null) {
            LogUtils.e(TAG, com.absdke.a(new byte[]{}, "") + interactionListener, true);
            interactionListener.onAdShow(null);
        }
        return container;
    }
}
