/*
 * Loads one interstitial ad through the shared request controller. loadInterstitialAd checks the
 * platform id and starts the request over the caller's factory queue. The controller then calls
 * doRequest for each factory in turn. Each factory reports back through loadListener, which
 * forwards to the controller's fetch callback. Report data is built by the union report builder
 * with the interstitial ad type.
 */
package com.ab.ads.module.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.ABInterstitialAd;
import com.ab.ads.abadinterface.ABLogicConfig;
import com.ab.ads.abadinterface.ABLogicReturnDataCallback;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.internal.InterstitialAdCallback;
import com.ab.ads.entity.ABReportData;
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
 * 插屏广告加载入口
 */
public class InterstitialAdLoader extends AdRequestController {

    private List<Integer> sortLists;
    private Context context;
    /**
     * Taken from preferences when the loader is constructed, so later changes to the stored app id
     * are not picked up.
     */
    private String appId = SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S);

    public InterstitialAdLoader(List<Integer> sortLists, Context context) {
        this.sortLists = sortLists;
        this.context = context;
    }

    /**
     * Turns the one loaded ad into a single-element list for the fetch callback, and passes load
     * failures on with the request info.
     */
    private InterstitialAdCallback loadListener = new InterstitialAdCallback() {
        @Override
        public void onAdLoaded(ABInterstitialAd ad, AdRequestInfo requestInfo) {
            List<ABInterstitialAd> ads = new ArrayList<>();
            ads.add(ad);
            getFetchCallback().onLoadSuccess(ads, requestInfo);
        }

        @Override
        public void onAdLoadFailed(int code, String msg, AdRequestInfo requestInfo) {
            getFetchCallback().onLoadFail(code, msg, requestInfo);
        }
    };

    @Override
    @NonNull
    public void doRequest(ABAdInternalFactory factory, int adCount, ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        // adCount is ignored here, so one ad is requested from the factory.
        factory.loadInterstitialAd(adSlot, adRequestInfo, loadListener);
    }

    @Override
    @NonNull
    public String getLogTag() {
        return getClass().getName();
    }

    @Override
    @NonNull
    public String getRequestKey() {
        // Because this is the simple class name, all interstitial loaders use the same request
        // key.
        return getClass().getSimpleName();
    }

    @Override
    @NonNull
    public Context getContext() {
        return context;
    }

    @Override
    public ABReportData buildReportData(Object result, Map<AdPlatform, String> adPlatformStringMap, String abPlacementId) {
        // Returns null for an ad that is not from a union platform.
        return UnionReportDataBuilder.build(result, adPlatformStringMap, appId, abPlacementId, AdType.INTERSTITIAL.getAdType());
    }

    public void loadInterstitialAd(ABAdSlot adSlot, Deque<ABAdInternalFactory> factorys, ABLogicReturnDataCallback<ABInterstitialAd> listener) {
        // Without a platform id the listener is told of the failure right away, with null extra
        // data, and nothing is requested.
        if (StringUtils.isEmpty(adSlot.getAbPlatformId())) {
            listener.onLoadFail(AdConstants.emptyPlatformIdCode, AdConstants.emptyPlatformIdMsg, null);
            return;
        }
        // Always asks for one ad and passes on the order list given to the constructor.
        startRequest(new ABLogicConfig.Builder()
                .adCount(1)
                .adSlot(adSlot)
                .factoryDeque(factorys)
                .adType(AdType.INTERSTITIAL.getAdType())
                .sortLists(sortLists)
                .callBack(listener)
                .build());
    }
}
