// Stand-in for the KS ad SDK's KsLoadManager. Not a real ad service: a load answers one step later on the main
// thread through the listener it is given, with the asked number of ads (at least one) made from the scene's
// position id, or with an error when the position id is not a positive number; position id 1000 has no fill and
// its interstitial and draw loads answer no ads. Where the listener takes the request's result, it gets the
// number of ads first.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KsLoadManager {

    private static final int ERROR_NO_AD = 40003;
    private static final long NO_FILL_POS_ID = 1000;

    public interface NativeAdListener {

        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> adList);
    }

    public interface FeedAdListener {

        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface DrawAdListener {

        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> adList);
    }

    public interface SplashScreenAdListener {

        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface InterstitialAdListener {

        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface RewardVideoAdListener {

        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface FullScreenVideoAdListener {

        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    KsLoadManager() {
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        // No request is sent: the answer rests only on the scene, where the SDK's loads go to its
        // ad server and can fail for network or fill reasons.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scene.getPosId() <= 0) {
                    listener.onError(ERROR_NO_AD, noAd(scene));
                    return;
                }
                List<KsNativeAd> adList = new ArrayList<>();
                for (int i = 0; i < count(scene); i++) {
                    adList.add(new KsNativeAd(scene.getPosId(), i));
                }
                listener.onNativeAdLoad(adList);
            }
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scene.getPosId() <= 0) {
                    listener.onError(ERROR_NO_AD, noAd(scene));
                    return;
                }
                List<KsFeedAd> adList = new ArrayList<>();
                for (int i = 0; i < count(scene); i++) {
                    adList.add(new KsFeedAd(scene.getWidth()));
                }
                listener.onFeedAdLoad(adList);
            }
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scene.getPosId() <= 0) {
                    listener.onError(ERROR_NO_AD, noAd(scene));
                    return;
                }
                List<KsDrawAd> adList = new ArrayList<>();
                for (int i = 0; i < (scene.getPosId() == NO_FILL_POS_ID ? 0 : count(scene)); i++) {
                    adList.add(new KsDrawAd());
                }
                listener.onDrawAdLoad(adList);
            }
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scene.getPosId() <= 0) {
                    listener.onError(ERROR_NO_AD, noAd(scene));
                    return;
                }
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd());
            }
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scene.getPosId() <= 0) {
                    listener.onError(ERROR_NO_AD, noAd(scene));
                    return;
                }
                boolean noFill = scene.getPosId() == NO_FILL_POS_ID;
                listener.onRequestResult(noFill ? 0 : 1);
                listener.onInterstitialAdLoad(noFill ? Collections.<KsInterstitialAd>emptyList() : Collections.singletonList(new KsInterstitialAd()));
            }
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scene.getPosId() <= 0) {
                    listener.onError(ERROR_NO_AD, noAd(scene));
                    return;
                }
                listener.onRequestResult(1);
                listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scene.getPosId() <= 0) {
                    listener.onError(ERROR_NO_AD, noAd(scene));
                    return;
                }
                listener.onRequestResult(1);
                listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd()));
            }
        });
    }

    // the error message for a position id not above 0
    private static String noAd(KsScene scene) {
        return "no ad for position id " + scene.getPosId();
    }

    // the asked number of ads, at least one
    private static int count(KsScene scene) {
        return Math.max(1, scene.getAdNum());
    }
}
