/*
 * Loads one reward video through the shared request controller. loadRewardVideoAd remembers the
 * caller's listener and starts a request whose callback turns the controller's list result into a
 * single-ad success or a failure. The controller calls doRequest for each factory it tries.
 * Results come back through loadListener into the fetch callback, and the cache notice goes
 * directly to the remembered listener. Report data uses the reward video ad type.
 */
package com.ab.ads.module.rewardvideo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.ABLogicConfig;
import com.ab.ads.abadinterface.ABLogicReturnDataCallback;
import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.ABRewardVideoAdListener;
import com.ab.ads.abadinterface.listener.internal.RewardLoadListener;
import com.ab.ads.entity.ABReportData;
import com.ab.ads.entity.AdExtraVo;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.module.AdRequestController;
import com.ab.ads.report.UnionReportDataBuilder;
import com.ab.ads.type.AdType;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.StringUtils;
import com.adsdk.ads.AdConstants;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * 激励视频加载入口
 */
public class RewardVideoAdLoader extends AdRequestController {

    private List<Integer> sortLists;
    private Context context;
    /**
     * Read once at construction, so this loader keeps the app id stored at that moment.
     */
    private String appId = SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S);
    /**
     * Holds the listener from the latest load call. It is kept because the cache notice arrives
     * through loadListener and not through the result callback. Each later load replaces it.
     */
    private ABRewardVideoAdListener listener;

    public RewardVideoAdLoader(List<Integer> sortLists, Context context) {
        this.sortLists = sortLists;
        this.context = context;
    }

    /**
     * Wraps each loaded ad in a one-element list for the fetch callback and forwards failures with
     * their request info. The cache notice is forwarded separately to the stored listener.
     */
    private RewardLoadListener loadListener = new RewardLoadListener() {
        @Override
        public void onAdLoaded(ABRewardVideoAd ad, AdRequestInfo requestInfo) {
            List<ABRewardVideoAd> ads = new ArrayList<>();
            ads.add(ad);
            getFetchCallback().onLoadSuccess(ads, requestInfo);
        }

        @Override
        public void onAdLoadFailed(int code, String msg, AdRequestInfo requestInfo) {
            getFetchCallback().onLoadFail(code, msg, requestInfo);
        }

        @Override
        public void onAdLoadSucceeded(ABRewardVideoAd ad, AdExtraVo adExtraVo) {

        }

        @Override
        public void onAdLoadFailed(int code, String msg, AdExtraVo adExtraVo) {

        }

        @Override
        public void onAdRewardVideoCached() {
            // Ignored when no load has set a listener yet.
            if (listener != null) {
                listener.onAdRewardVideoCached();
            }
        }
    };

    @Override
    @NonNull
    public void doRequest(ABAdInternalFactory factory, int adCount, ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        // adCount is not passed on, so the factory is asked for a single ad.
        factory.loadRewardVideoAd(adSlot, adRequestInfo, loadListener);
    }

    @Override
    @NonNull
    public String getLogTag() {
        return getClass().getName();
    }

    @Override
    @NonNull
    public String getRequestKey() {
        // Returns the simple class name, so every reward loader shares one request key.
        return getClass().getSimpleName();
    }

    @Override
    @NonNull
    public Context getContext() {
        return context;
    }

    @Override
    public ABReportData buildReportData(Object result, Map<AdPlatform, String> adPlatformStringMap, String abPlacementId) {
        // Returns null when the loaded object is not a union-platform ad.
        return UnionReportDataBuilder.build(result, adPlatformStringMap, appId, abPlacementId, AdType.REWARD_VIDEO_AD.getAdType());
    }

    public void loadRewardVideoAd(ABAdSlot adSlot, Deque<ABAdInternalFactory> factorys, final ABRewardVideoAdListener listener) {
        if (StringUtils.isEmpty(adSlot.getAbPlatformId())) {
            // Fails before the listener is stored, so a cache notice from an earlier request still
            // goes to the earlier listener.
            listener.onAdLoadFailed(AdConstants.emptyPlatformIdCode, AdConstants.emptyPlatformIdMsg, null);
            return;
        }
        // Stored before the request starts, so a cache notice arriving during this request reaches
        // this caller.
        this.listener = listener;
        startRequest(new ABLogicConfig.Builder()
                .adCount(1)
                .adSlot(adSlot)
                .factoryDeque(factorys)
                .adType(AdType.REWARD_VIDEO_AD.getAdType())
                .sortLists(sortLists)
                .callBack(new ABLogicReturnDataCallback<ABRewardVideoAd>() {
                    @Override
                    public void onLoadSuccess(List<ABRewardVideoAd> ads, AdExtraVo adExtraVo) {
                        // Only the first ad is handed on. An empty list reports nothing at all,
                        // neither success nor failure.
                        if (listener != null && ads.size() > 0) {
                            listener.onAdLoadSucceeded(ads.get(0), adExtraVo);
                        }
                    }

                    @Override
                    public void onLoadFail(int code, String msg, AdExtraVo adExtraVo) {
                        if (listener != null) {
                            listener.onAdLoadFailed(code, msg, adExtraVo);
                        }
                    }
                }).build());
    }
}
