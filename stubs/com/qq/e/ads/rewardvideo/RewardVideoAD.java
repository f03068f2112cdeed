// Stand-in for the GDT ad SDK's RewardVideoAD. Not a real ad service: a load answers on the main thread with
// an ad for the given code id (an error for an empty one), valid for 30 minutes; showing runs show, exposure,
// click, video complete, reward (with the verification options' user id and custom data), close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {

    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ServerSideVerificationOptions options;
    private boolean loaded = false;
    private boolean shown = false;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(4001, "empty posId"));
                    return;
                }
                loaded = true;
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    // on the SystemClock.elapsedRealtime() clock
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public VideoAdValidity checkValidity() {
        if (!loaded) {
            return VideoAdValidity.NONE_CACHE;
        }
        if (shown) {
            return VideoAdValidity.SHOWED;
        }
        if (SystemClock.elapsedRealtime() >= expireTimestamp) {
            return VideoAdValidity.OVERDUE;
        }
        return VideoAdValidity.VALID;
    }

    /**
     * The activity is ignored and no video is shown. Every callback runs at once inside this call,
     * while the real SDK plays a full-screen video and grants the reward only after it is watched.
     */
    public void showAD(Activity activity) {
        if (checkValidity() != VideoAdValidity.VALID) {
            listener.onError(new AdError(4002, "reward video of " + posId + " cannot be shown: " + checkValidity()));
            return;
        }
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        // A click is reported with no user action, while the real SDK reports one only when the
        // user taps the ad.
        listener.onADClick();
        listener.onVideoComplete();
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", UUID.randomUUID().toString());
        if (options != null) {
            reward.put("userId", options.userId);
            reward.put("customData", options.customData);
        }
        listener.onReward(reward);
        listener.onADClose();
    }
}
