// Stand-in for the TT ad SDK's TTSplashAd: one splash ad of the code id it was loaded for, a full-size view.
// Once that view is on a window the splash is shown once: show, click, then its time is over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {

    public interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final SplashView splashView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private boolean shown = false;

    TTSplashAd(Context context) {
        this.splashView = new SplashView(context);
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    private void show() {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        listener.onAdShow(splashView, TTFeedAd.INTERACTION_TYPE_WEB);
        listener.onAdClicked(splashView, TTFeedAd.INTERACTION_TYPE_WEB);
        // Time runs out at once, with no countdown, and onAdSkip is never called; the real splash
        // counts down and can be skipped.
        listener.onAdTimeOver();
    }

    private class SplashView extends FrameLayout {

        SplashView(Context context) {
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
