// Stand-in for the TT ad SDK's TTRewardVideoAd: one reward video ad of the code id it was loaded for, with the
// request's reward. Showing it runs, once: show, click on the video bar, video complete, reward verified
// (with the request's reward amount and name), close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private static final int VERIFY_OK = 0;

    private final int rewardAmount;
    private final String rewardName;
    private RewardAdInteractionListener listener;
    private boolean shown = false;

    TTRewardVideoAd(AdSlot slot) {
        this.rewardAmount = slot.rewardAmount;
        this.rewardName = slot.rewardName;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        listener.onAdShow();
        listener.onAdVideoBarClick();
        listener.onVideoComplete();
        // Verification always passes with the request's reward; the real SDK can report
        // rewardVerify false with an error code.
        listener.onRewardVerify(true, rewardAmount, rewardName, VERIFY_OK, "");
        listener.onAdClose();
    }
}
