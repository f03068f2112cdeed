// Stand-in for the KS ad SDK's KsSplashScreenAd: one loaded splash ad, handed out as a view or as a fragment.
// Not a real ad service: once the view is on a window, or the fragment is resumed, the ad is shown (once):
// show start, click, show end.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class KsSplashScreenAd {

    public interface SplashScreenAdInteractionListener {

        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogCancel();

        void onDownloadTipsDialogDismiss();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean shown = false;

    KsSplashScreenAd() {
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        // The view stays blank and onSkippedAd is never called, whereas the SDK's splash view
        // draws the ad with its own skip button and ends it after a countdown.
        View view = new FrameLayout(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                postShow(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        return view;
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.ad = this;
        fragment.listener = listener;
        return fragment;
    }

    private void postShow(final SplashScreenAdInteractionListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                show(listener);
            }
        });
    }

    private void show(SplashScreenAdInteractionListener listener) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        listener.onAdShowStart();
        listener.onAdClicked();
        listener.onAdShowEnd();
    }

    // public and static so the fragment manager can take it; one made again from saved state has no ad to show
    public static class SplashFragment extends Fragment {

        private KsSplashScreenAd ad;
        private SplashScreenAdInteractionListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onResume() {
            super.onResume();
            if (ad != null) {
                ad.postShow(listener);
            }
        }
    }
}
