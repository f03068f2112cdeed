// Stand-in for the GDT ad SDK's SplashAD. Not a real ad service: a fetch answers on the main thread with
// an ad for the given code id (an error for an empty one); showing runs present, exposure, click, dismiss.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded = false;

    /**
     * The activity and fetchDelay are ignored here, while the real SDK uses fetchDelay as the
     * fetch timeout.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty posId"));
                    return;
                }
                loaded = true;
                listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MILLIS);
            }
        });
    }

    /**
     * The container is left empty and onADTick is never called, while the real SDK shows the ad in
     * the container and counts down with onADTick.
     */
    public void showAd(ViewGroup container) {
        if (!loaded) {
            listener.onNoAD(new AdError(4002, "splash ad of " + posId + " not loaded"));
            return;
        }
        loaded = false;
        listener.onADPresent();
        listener.onADExposure();
        // A click is reported with no user action, while the real SDK reports one only when the
        // user taps the ad.
        listener.onADClicked();
        listener.onADDismissed();
    }
}
