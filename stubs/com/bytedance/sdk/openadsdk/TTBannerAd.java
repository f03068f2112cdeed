// Stand-in for the TT ad SDK's TTBannerAd: one banner ad, a view of the image size of the request it was
// loaded for. Once that view is on a window the banner is shown once: show, click, then close through the
// dislike callback.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTBannerAd {

    public interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    private static final String CLOSE_REASON = "closed";

    private final BannerView bannerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean shown = false;

    TTBannerAd(Context context, AdSlot slot) {
        this.bannerView = new BannerView(context);
        this.bannerView.setLayoutParams(new ViewGroup.LayoutParams(
                slot.imageWidth > 0 ? slot.imageWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                slot.imageHeight > 0 ? slot.imageHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }

    private void show() {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        // Click and close follow the show with no touch; the real SDK reports a click only when
        // the user taps the banner, and onSelected only when a dislike reason is picked.
        listener.onAdShow(bannerView, TTFeedAd.INTERACTION_TYPE_WEB);
        listener.onAdClicked(bannerView, TTFeedAd.INTERACTION_TYPE_WEB);
        if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, CLOSE_REASON, false);
        }
    }

    private class BannerView extends FrameLayout {

        BannerView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }
}
