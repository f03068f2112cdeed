// Stand-in for the KS ad SDK's KsFeedAd: one ready-made feed ad view, as wide as the scene asked. Not a real
// ad service: once the view is on a window the ad is shown: show, click, then the dislike that closes it.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class KsFeedAd {

    public interface AdInteractionListener {

        void onAdShow();

        void onAdClicked();

        void onDislikeClicked();
    }

    private final int width;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private View feedView;
    private boolean shown = false;

    KsFeedAd(int width) {
        this.width = width;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = new FrameLayout(context);
            feedView.setLayoutParams(new ViewGroup.LayoutParams(
                    width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            feedView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            show();
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
        return feedView;
    }

    private void show() {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        listener.onAdShow();
        // Click and dislike follow the show with no touch; the real SDK reports them only on the
        // user's taps.
        listener.onAdClicked();
        listener.onDislikeClicked();
    }
}
