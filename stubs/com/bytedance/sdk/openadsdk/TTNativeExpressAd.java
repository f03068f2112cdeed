// Stand-in for the TT ad SDK's TTNativeExpressAd: one express (ready-drawn) ad, a view of the accepted size
// of the request it was loaded for. Rendering answers render success with that size. The ad is shown once,
// when its view is on a window or when it is shown as an interstitial: show, click, then close (the dismiss
// of an interstitial's listener, else the dislike callback's choice).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    // the listener of an express ad shown as an interstitial, which is dismissed when closed
    public interface AdInteractionListener extends ExpressAdInteractionListener {

        void onAdDismiss();
    }

    private static final String CLOSE_REASON = "closed";

    private final float width;
    private final float height;
    private final ExpressView expressView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean shown = false;
    private boolean destroyed = false;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.width = slot.expressWidth;
        this.height = slot.expressHeight;
        this.expressView = new ExpressView(context);
        this.expressView.setLayoutParams(new ViewGroup.LayoutParams(
                width > 0 ? (int) width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? (int) height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getExpressAdView() {
        return expressView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        downloadListener.onIdle();
    }

    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    // Rendering always succeeds here; onRenderFail is never called, though the
                    // real SDK reports failed renders through it.
                    listener.onRenderSuccess(expressView, width, height);
                }
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        show();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void show() {
        if (shown || destroyed || listener == null) {
            return;
        }
        shown = true;
        listener.onAdShow(expressView, TTFeedAd.INTERACTION_TYPE_WEB);
        // The click and close come with no touch or user choice; the real SDK reports them only on
        // the user's action.
        listener.onAdClicked(expressView, TTFeedAd.INTERACTION_TYPE_WEB);
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdDismiss();
        } else if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, CLOSE_REASON, false);
        }
    }

    private class ExpressView extends FrameLayout {

        ExpressView(Context context) {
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
