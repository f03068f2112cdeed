// Stand-in for the KS ad SDK's KsDrawAd: one ready-made full-size draw video ad view. Not a real ad service
// (it plays no video): once the view is on a window the ad is shown: show, then click.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class KsDrawAd {

    public interface AdInteractionListener {

        void onAdShow();

        void onAdClicked();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private View drawView;
    private boolean shown = false;

    KsDrawAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = new FrameLayout(context);
            drawView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            drawView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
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
        return drawView;
    }

    private void show() {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        listener.onAdShow();
        // The click is reported with no touch; the real SDK reports it only when the user taps the
        // ad.
        listener.onAdClicked();
    }
}
