/*
 * Loads draw-style express video ads for a slot: loadAds clamps the ad count, puts this loader's
 * factory at the head of the caller's deque, and hands everything to the inherited startRequest.
 * The result is then relayed to the caller's ABDrawExpressVideoListener. doRequest is the
 * per-factory hook: it sets the slot's needed count and calls loadDrawExpressAd with the shared
 * loadListener. That listener's AdRequestInfo callbacks forward results into getFetchCallback().
 * appId is read from shared preferences once per instance and goes into every report that
 * buildReportData produces, tagged with the draw video ad type.
 */
package com.ab.ads.drawvideo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.adsdk.ads.AdConstants;
import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.abadinterface.ABLogicConfig;
import com.ab.ads.abadinterface.ABLogicReturnDataCallback;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.ABDrawExpressVideoListener;
import com.ab.ads.abadinterface.listener.internal.DrawExpressAdCallback;
import com.ab.ads.type.AdType;
import com.ab.ads.entity.ABReportData;
import com.ab.ads.entity.AdExtraVo;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.module.AdRequestController;
import com.ab.ads.report.UnionReportDataBuilder;
import com.StringDecoder;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * @description 类描述：外部加载入口
 */
public class DrawVideoAdLoader extends AdRequestController {
    /**
     * Optional factory given at construction; when it is non-null, loadAds pushes it onto the
     * front of the caller's deque before each request.
     */
    private ABAdInternalFactory factory;

    /**
     * Never null after construction, because a null argument is replaced with an empty list, so
     * the config builder always gets a list.
     */
    private List<Integer> sortLists;

    private Context context;
    /**
     * Field initializer, so the stored app id is read once when the loader is built and is not
     * refreshed when a report is made.
     */
    private String appId = SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S);

    public DrawVideoAdLoader(ABAdInternalFactory factory, List<Integer> sortLists, Context context) {
        this.factory = factory;
        this.sortLists = sortLists;
        if (this.sortLists == null) {
            this.sortLists = new ArrayList<>();
        }
        this.context = context;
    }

    @NonNull
    @Override
    public void doRequest(ABAdInternalFactory factory, int adCount, ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        // Turns zero or negative counts into 1: adCount 0 or -2 sets a needed count of 1, while 2
        // stays 2. Results come back through loadListener, not through the listener given to
        // loadAds.
        if (adCount < 1) {
            adSlot.setNeedCount(1);
        } else {
            adSlot.setNeedCount(adCount);
        }
        factory.loadDrawExpressAd(adSlot, adRequestInfo, loadListener);
    }

    @NonNull
    @Override
    public String getLogTag() {
        return this.getClass().getName();
    }

    @NonNull
    @Override
    public String getRequestKey() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Passes the data and placement map straight to the shared builder, adding the cached appId
     * and the draw video ad type code.
     */
    @Override
    public ABReportData buildReportData(Object data, Map<AdPlatform, String> unionPlacementMap, String abPlacementId) {
        return UnionReportDataBuilder.build(data, unionPlacementMap, appId, abPlacementId, AdType.DRAW_VIDEO_AD.getAdType());
    }

    public void loadAds(ABAdSlot abAdSlot, Deque<ABAdInternalFactory> factories, ABDrawExpressVideoListener listener) {
        int adCount = abAdSlot.getAdCount();
        String slotId = abAdSlot.getAbPlatformId();

        // Clamps the count to the range 1..3 before the slot check: 5 becomes 3, 0 or -1 becomes
        // 1, and 2 stays 2. Only the config gets this value; the slot's own count is not changed
        // here.
        if (adCount > 3) {
            adCount = 3;
        }

        if (adCount <= 0) {
            adCount = 1;
        }

        // A missing platform id fails at once with the empty-id code and a null AdExtraVo, and no
        // request is started.
        if (StringUtils.isEmpty(slotId)) {
            listener.onAdLoadFailed(AdConstants.emptyPlatformIdCode, AdConstants.emptyPlatformIdMessage, null);
            return;
        }

        // offerFirst changes the caller's deque in place, so calling again with the same deque
        // adds this factory at the head once more.
        if (factory != null)
            factories.offerFirst(factory);

        startRequest(new ABLogicConfig.Builder()
                .adCount(adCount)
                .adSlot(abAdSlot)
                .factoryDeque(factories)
                .adType(AdType.DRAW_VIDEO_AD.getAdType())
                .sortLists(sortLists)
                .callBack(new ABLogicReturnDataCallback<ABDrawExpressVideoAd>() {
                    @Override
                    public void onLoadSuccess(List<ABDrawExpressVideoAd> data, AdExtraVo adExtraVo) {
                        // Both relays drop the outcome when no listener was given.
                        if (listener != null) {
                            listener.onAdLoadSucceeded(data, adExtraVo);
                        }
                    }

                    @Override
                    public void onLoadFail(int code, String msg, AdExtraVo adExtraVo) {
                        if (listener != null) {
                            listener.onAdLoadFailed(code, msg, adExtraVo);
                        }
                    }
                }).build()
        );
    }

    /**
     * One instance serves every doRequest call; only the overloads that carry AdRequestInfo pass
     * results on, into getFetchCallback().
     */
    private DrawExpressAdCallback loadListener = new DrawExpressAdCallback() {
        @Override
        public void onAdLoadSucceeded(List<ABDrawExpressVideoAd> data, AdExtraVo adExtraVo) {

        }

        @Override
        public void onAdLoadFailed(int code, String msg, AdExtraVo adExtraVo) {

        }

        @Override
        public void onAdLoaded(List<ABDrawExpressVideoAd> mData, AdRequestInfo adRequestInfo) {
            // getFetchCallback() is looked up each time a result arrives, not when this listener
            // is created.
            getFetchCallback().onLoadSuccess(mData, adRequestInfo);
        }

        @Override
        public void onAdLoadFailed(int code, String msg, AdRequestInfo adRequestInfo) {
            getFetchCallback().onLoadFail(code, msg, adRequestInfo);
        }
    };
}
