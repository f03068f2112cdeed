/*
 * Adapts a GDT reward video, either a classic RewardVideoAD or an ExpressRewardVideoAD, to the
 * ABRewardVideoAd interface. showRewardVideoAd, hasShown and isAdValid all check the classic form
 * first and use the express form only when the classic one is absent. A local shown flag, set by
 * the first show attempt, makes isAdValid return false from then on. Reward details come from the
 * slot, not from the SDK object.
 */
package com.ab.ads.adapter.gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.StringDecoder2;
import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABRewardVideoInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.type.PlatformType;
import com.ab.ads.gdt.GdtAdManager;
import com.adbright.commonlib.utils.LogUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.comm.util.VideoAdValidity;

public class GdtRewardVideoAd extends AbstractAdAdapter implements ABRewardVideoAd {

    private RewardVideoAD rewardVideoAd;
    private ExpressRewardVideoAD expressRewardVideoAd;
    private String abPlatformId;
    private String appId;
    private String placementId;
    private boolean closed;
    private boolean shown = false;
    private boolean rewarded = false;
    private ABRewardVideoInteractionListener interactionListener;
    private static String TAG = StringDecoder2.decode(new byte[]{}, "");
    private ABAdSlot adSlot;
    private AdRequestInfo adInfo;
    private Activity activity;

    public GdtRewardVideoAd(String abPlatformId, String appId, String placementId, Activity activity,ABAdSlot adSlot, AdRequestInfo adInfo) {
        this.abPlatformId = abPlatformId;
        this.appId = appId;
        this.placementId = placementId;
        this.activity = activity;
        this.adSlot = adSlot;
        this.adInfo = adInfo;
    }

    public boolean isClosed() {
        return closed;
    }

    public RewardVideoAD getRewardVideoAd() {
        return rewardVideoAd;
    }

    @Override
    public void setInteractionListener(ABRewardVideoInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public AdPlatform getAdSourcePlatform() {
        return AdPlatform.kGDTPlatform;
    }

    @Override
    public String unionPlacementId() {
        return placementId;
    }

    @Override
    public void showRewardVideoAd() {
        // The flag is set before any check, so even a skipped show attempt marks the ad as used
        // for isAdValid.
        shown = true;
        if (rewardVideoAd != null && !rewardVideoAd.hasShown()) {
            long delta = 1000;
            long currentTimeStamp = SystemClock.elapsedRealtime();
            // 距过期不足1秒时不再展示
            if (currentTimeStamp < (rewardVideoAd.getExpireTimestamp() - delta)) {
                rewardVideoAd.showAD(activity);
            } else {
                LogUtils.e(TAG, StringDecoder2.decode(new byte[]{}, ""), false);
            }
        } else if (expressRewardVideoAd != null && !expressRewardVideoAd.hasShown()) {
            // The express form is shown without any expiry margin check.
            expressRewardVideoAd.showAD(activity);
        } else {
            LogUtils.e(TAG, StringDecoder2.decode(new byte[]{}, ""), false);
        }
        // A request report is sent after every call, including calls where nothing was shown.
        reportRequest(GdtAdManager.getInstance().getReporter(), adInfo.getBaseInfo().copyBaseData(), PlatformType.GDT.getPlatformType(), unionPlacementId(), appId);
    }

    @Override
    public boolean hasShown() {
        if (rewardVideoAd != null) {
            return rewardVideoAd.hasShown();
        } else if (expressRewardVideoAd != null) {
            return expressRewardVideoAd.hasShown();
        } else {
            // With no ad object, the ad counts as already shown, so callers treat it as used up.
            return true;
        }
    }

    @Override
    public boolean isAdValid() {
        if (this.shown) {
            return false;
        }
        VideoAdValidity validity = null;
        if (rewardVideoAd != null) {
            validity = rewardVideoAd.checkValidity();
        } else if (expressRewardVideoAd != null) {
            validity = expressRewardVideoAd.checkValidity();
        }
        // A null validity means neither ad object is set, so the ad is invalid.
        if (validity == null) {
            return false;
        }
        switch (validity) {
            case SHOWED:
            case OVERDUE:
                return false;
            // NONE_CACHE and any value without its own case count as valid. Only SHOWED and
            // OVERDUE reject the ad.
            case NONE_CACHE:
            case VALID:
            default:
                return true;
        }
    }

    @Override
    public ABRewardInfo getRewardInfo() {
        return this.adSlot.getRewardInfo();
    }

    public void setRewardVideoAd(RewardVideoAD adData) {
        this.rewardVideoAd = adData;
    }

    public ExpressRewardVideoAD getExpressRewardVideoAd() {
        return expressRewardVideoAd;
    }

    public ABRewardVideoInteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public String getCreativeUid() {
        return null;
    }

}
