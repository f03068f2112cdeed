// Stand-in for the TT ad SDK's TTInteractionAd: one interstitial ad of the code id it was loaded for. Showing
// it runs, once: show, click, dismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTInteractionAd {

    public interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    private AdInteractionListener listener;
    private boolean shown = false;

    TTInteractionAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionAd(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        // All callbacks run before this call returns, with no user tap.
        listener.onAdShow();
        listener.onAdClicked();
        listener.onAdDismiss();
    }
}
