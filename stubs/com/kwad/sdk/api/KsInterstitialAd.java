// Stand-in for the KS ad SDK's KsInterstitialAd: one loaded interstitial ad. Not a real ad service: showing
// runs, on the interaction listener, show, click, close.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd {

    public interface AdInteractionListener {

        void onAdShow();

        void onAdClicked();

        void onAdClosed();
    }

    private AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig videoPlayConfig) {
        if (listener == null) {
            return;
        }
        // All callbacks run before this call returns, with no user tap.
        listener.onAdShow();
        listener.onAdClicked();
        listener.onAdClosed();
    }
}
