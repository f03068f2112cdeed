// Stand-in for the KS ad SDK's KsNativeAd: one native single-image ad made from the position id it was loaded
// for, opening a web page when clicked. Once the root view it is registered on is on a window the ad is shown:
// show, then a click on the first clickable view (the root view when there is none).
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

public class KsNativeAd {

    public interface AdInteractionListener {

        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        boolean handleDownloadDialog(DialogInterface.OnClickListener clickListener);
    }

    // 1 is an app download, 2 a web page
    private static final int INTERACTION_WEB = 2;
    // 1 is a video, 2 a single image, 3 several images
    private static final int MATERIAL_SINGLE_IMAGE = 2;
    private static final int IMAGE_WIDTH = 1280;
    private static final int IMAGE_HEIGHT = 720;

    private final String adDescription;
    private final String actionDescription;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup rootView;
    private List<View> clickViews;
    private AdInteractionListener listener;
    private boolean shown = false;

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            postShow();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
        }
    };

    KsNativeAd(long posId, int index) {
        this.adDescription = "Ad " + (index + 1) + " of " + posId;
        this.actionDescription = "Native ad " + (index + 1) + " for position id " + posId;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getActionDescription() {
        return actionDescription;
    }

    public String getAppIconUrl() {
        return "";
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage(IMAGE_WIDTH, IMAGE_HEIGHT, ""));
    }

    public int getInteractionType() {
        return INTERACTION_WEB;
    }

    public int getMaterialType() {
        return MATERIAL_SINGLE_IMAGE;
    }

    // the stand-in plays no real video: the view stays blank
    public View getVideoView(Context context, KsAdVideoPlayConfig videoPlayConfig) {
        return new FrameLayout(context);
    }

    /**
     * This stub sets no click listener on the given click views, so taps on them do nothing;
     * onAdClicked comes only from the click faked in show(), and the download-dialog callbacks are
     * never called. The SDK makes these views answer the user's taps.
     */
    public void registerViewForInteraction(ViewGroup rootView, List<View> clickViews, AdInteractionListener listener) {
        this.clickViews = clickViews;
        this.listener = listener;
        if (this.rootView != rootView) {
            if (this.rootView != null) {
                this.rootView.removeOnAttachStateChangeListener(attachListener);
            }
            this.rootView = rootView;
            rootView.addOnAttachStateChangeListener(attachListener);
        }
        if (rootView.isAttachedToWindow()) {
            postShow();
        }
    }

    private void postShow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        listener.onAdShow(this);
        View clicked = clickViews != null && !clickViews.isEmpty() ? clickViews.get(0) : rootView;
        listener.onAdClicked(clicked, this);
    }
}
