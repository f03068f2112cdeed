// Stand-in for the GDT ad SDK's UnifiedInterstitialAD. Not a real ad service: a load answers on the main
// thread with an ad for the given code id (an error for an empty one); showing runs opened, exposure, click,
// the video callbacks of the media listener, close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    /**
     * onVideoReady always gets this fixed duration, where the SDK passes the length of the ad's
     * own video.
     */
    private static final long VIDEO_DURATION_MILLIS = 15000L;

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean loaded = false;
    private boolean destroyed = false;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
        // the stand-in plays no real video: only the media listener's callbacks run
    }

    public void setVideoOption(VideoOption videoOption) {
        // the stand-in plays no real video: only the media listener's callbacks run
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    // The wrappers of this repo show a loaded ad through these two.
    public void show() {
        showLoaded();
    }

    public void showFullScreenAD(Activity activity) {
        showLoaded();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void load(final boolean video) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty posId"));
                    return;
                }
                loaded = true;
                listener.onADReceive();
                if (video) {
                    listener.onVideoCached();
                }
            }
        });
    }

    /**
     * All of this runs inside the show call with nothing drawn and the activity unused; the SDK
     * puts the ad on screen, and its click and close come from the user.
     */
    private void showLoaded() {
        if (destroyed) {
            return;
        }
        if (!loaded) {
            listener.onNoAD(new AdError(4002, "interstitial ad of " + posId + " not loaded"));
            return;
        }
        loaded = false;
        listener.onADOpened();
        listener.onADExposure();
        listener.onADClicked();
        if (mediaListener != null) {
            mediaListener.onVideoInit();
            mediaListener.onVideoLoading();
            mediaListener.onVideoReady(VIDEO_DURATION_MILLIS);
            mediaListener.onVideoStart();
            mediaListener.onVideoComplete();
        }
        listener.onADClosed();
    }
}
