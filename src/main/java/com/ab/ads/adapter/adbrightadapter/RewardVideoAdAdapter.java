/*
 * Adapts an ABAdNative reward-video ad to ABRewardVideoAd. setInteractionListener stages the
 * listener, reward info, ad data, slot and request record with ABRewardAdVideoActivity.
 * showRewardVideoAd later starts that activity with the ad in the intent, at most once per
 * adapter, and sends a request report on every call. Two flags track state: shown marks that the
 * activity was launched, and invoked marks that a show was asked for, which makes isAdValid return
 * false from then on.
 */
package com.ab.ads.adapter.adbrightadapter;

import android.app.Activity;
import android.content.Intent;

import com.StringDecoder;
import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABRewardVideoInteractionListener;
import com.ab.ads.abnativead.ABAdNative;
import com.ab.ads.abnativead.ABRewardAdVideoActivity;
import com.ab.ads.adbright.AdBrightManager;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.entity.ABAdData;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.type.PlatformType;
import com.adbright.commonlib.utils.LogUtils;

public class RewardVideoAdAdapter extends AbstractAdAdapter implements ABRewardVideoAd {
    private ABAdNative adNative;
    private ABAdData adData;
    private ABRewardVideoInteractionListener interactionListener;
    private ABRewardInfo rewardInfo;
    /**
     * Guards against starting the video activity a second time.
     */
    private boolean shown = false;
    /**
     * Set on the first showRewardVideoAd call, even when no activity is started, and never
     * cleared.
     */
    private boolean invoked = false;
    private Activity activity;
    private ABAdSlot adSlot;
    private AdRequestInfo adRecord;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public RewardVideoAdAdapter(ABAdNative adNative, Activity activity, ABRewardInfo rewardInfo, ABAdSlot adSlot, AdRequestInfo adRecord) {
        this.adNative = adNative;
        this.adData = adNative.getAdData();
        this.activity = activity;
        this.rewardInfo = rewardInfo;
        this.adSlot = adSlot;
        this.adRecord = adRecord;
    }

    @Override
    public void setInteractionListener(ABRewardVideoInteractionListener listener) {
        this.interactionListener = listener;
        // A static call on the activity class, because the activity is started later through an
        // intent that carries only the ad object.
        ABRewardAdVideoActivity.prepare(this.interactionListener, rewardInfo, adNative.getAdData(), adSlot, adRecord);
    }


    @Override
    public AdPlatform getAdSourcePlatform() {
        return AdPlatform.kABPlatform;
    }


    @Override
    public String unionPlacementId() {
        return this.adData.getPlacementId();
    }


    @Override
    public void showRewardVideoAd() {
        invoked = true;

        if (!shown) {
            Intent intent = new Intent(activity, ABRewardAdVideoActivity.class);
            // putExtra accepts this object only as a Parcelable or Serializable type.
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), adNative);
            activity.startActivity(intent);

            shown = true;
        } else {
            // A repeated call logs an error instead of relaunching the activity.
            LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, ""), false);
        }

        // Sent on every call, including repeated ones that start nothing.
        reportRequest(AdBrightManager.getInstance().getReporter(), adRecord.getBaseInfo().copyBaseData(), PlatformType.ADBRIGHT.getPlatformType(), unionPlacementId(), adSlot.getAbPlatformId());
    }


    @Override
    public boolean hasShown() {
        return shown;
    }


    @Override
    public boolean isAdValid() {
        // fast return condition
        if (invoked) {
            // Once a show has been requested, the ad counts as spent whatever its expiry.
            return false;
        }
        // adData is not null
        if (adData == null) {
            return false;
        }
        Long expiryTime = adData.getExpiryTime();
        // fetch expiry time failure
        if (expiryTime == null) {
            return false;
        }
        // The expiry is compared in epoch milliseconds, and an equal time counts as expired. For
        // example, with an expiry 1000 ms ahead, this returns true for one second, unless
        // showRewardVideoAd has already been called.
        return System.currentTimeMillis() < expiryTime;
    }


    @Override
    public ABRewardInfo getRewardInfo() {
        return rewardInfo;
    }


    @Override
    public String getCreativeUid() {
        return this.adNative.getAdData().getCreativeUid();
    }
}
