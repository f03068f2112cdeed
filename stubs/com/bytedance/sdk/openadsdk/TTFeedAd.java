// Stand-in for the TT ad SDK's TTFeedAd: one native feed ad made from the code id and image size it was loaded
// for: a single picture of that size that opens a web page. Once the container it is registered on is on a
// window the ad is shown: show, then a click on its first click view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

public class TTFeedAd implements TTNativeAd {

    static final int INTERACTION_TYPE_WEB = 2;
    private static final int IMAGE_MODE_LARGE_PICTURE = 3;
    private static final int DEFAULT_IMAGE_WIDTH = 1280;
    private static final int DEFAULT_IMAGE_HEIGHT = 720;
    private static final int ICON_SIZE = 100;

    private final String title;
    private final String description;
    private final TTImage icon = new TTImage(ICON_SIZE, ICON_SIZE, "");
    private final TTImage image;
    private final View adView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup container;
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

    TTFeedAd(Context context, AdSlot slot, int index) {
        this.title = "Ad " + (index + 1) + " of " + slot.codeId;
        this.description = "Ad " + (index + 1) + " for code id " + slot.codeId;
        int width = slot.imageWidth > 0 ? slot.imageWidth : DEFAULT_IMAGE_WIDTH;
        int height = slot.imageHeight > 0 ? slot.imageHeight : DEFAULT_IMAGE_HEIGHT;
        this.image = new TTImage(width, height, "");
        this.adView = new FrameLayout(context);
        this.adView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(image);
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_WEB;
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE_PICTURE;
    }

    // the view the ad's picture (or video) is drawn in
    public View getAdView() {
        return adView;
    }

    /**
     * The creativeViews list is ignored, so onAdCreativeClick is never called; the real SDK
     * reports taps on those views through it.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        this.clickViews = clickViews;
        this.listener = listener;
        if (this.container != container) {
            if (this.container != null) {
                this.container.removeOnAttachStateChangeListener(attachListener);
            }
            this.container = container;
            container.addOnAttachStateChangeListener(attachListener);
        }
        if (container.isAttachedToWindow()) {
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
        View clicked = (clickViews != null && !clickViews.isEmpty()) ? clickViews.get(0) : container;
        listener.onAdShow(this);
        // The click comes with no touch, right after the show; the real SDK reports onAdClicked
        // only when the user taps a registered click view.
        listener.onAdClicked(clicked, this);
    }
}
