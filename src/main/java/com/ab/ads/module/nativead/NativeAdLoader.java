/*
 * Requests a single audio ad, typed as ABNativeAd, through the shared request flow in
 * AdRequestController. loadAudioAd checks the slot's placement id, places the loader's own factory
 * at the head of the factory deque, and starts a request with an AUDIO_AD config. doRequest asks a
 * factory to load an audio ad through nativeListener, which forwards results to the fetch callback
 * as a one-element list. The developer's ABAudioAdListener receives either the first ad of a
 * successful result or the failure code and message.
 */
package com.ab.ads.module.nativead;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.ABLogicConfig;
import com.ab.ads.abadinterface.ABLogicReturnDataCallback;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.ABAudioAdListener;
import com.ab.ads.abadinterface.listener.internal.AudioAdCallback;
import com.adsdk.ads.AdConstants;
import com.ab.ads.entity.ABReportData;
import com.ab.ads.entity.AdExtraVo;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.type.AdType;
import com.ab.ads.module.AdRequestController;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.StringUtils;
import com.StringDecoder;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

public class NativeAdLoader extends AdRequestController {

    private Context context;
    private String appId = SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S);
    private List<Integer> sortLists;
    private ABAdInternalFactory factory;

    /**
     * A null sortLists is replaced by an empty list, so the request config never receives null.
     */
    public NativeAdLoader(ABAdInternalFactory factory, List<Integer> sortLists, Context context) {
        this.factory = factory;
        this.sortLists = sortLists;
        if (this.sortLists == null) {
            this.sortLists = new ArrayList<>();
        }
        this.context = context;
    }

    /**
     * 第二级的回调 在指定的场景 广告做处理逻辑
     */
    private AudioAdCallback nativeListener = new AudioAdCallback() {
        // Each loaded ad is forwarded alone in a new list, and the request info is passed through
        // unchanged.
        @Override
        public void onAdLoaded(ABNativeAd ad, AdRequestInfo requestInfo) {
            List<ABNativeAd> nativeAds = new ArrayList<>();
            nativeAds.add(ad);
            getFetchCallback().onLoadSuccess(nativeAds, requestInfo);
        }

        @Override
        public void onAdLoadFailed(int code, String msg, AdRequestInfo requestInfo) {
            getFetchCallback().onLoadFail(code, msg, requestInfo);
        }

        @Override
        public void onAdLoadFailed(int code, String msg, AdExtraVo adExtraVo) {

        }

        @Override
        public void onAdLoadSucceeded(ABNativeAd ad, AdExtraVo adExtraVo) {

        }
    };

    @Override
    @NonNull
    public void doRequest(ABAdInternalFactory factory, int adCount, ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        // adCount is not passed on; the factory reports back only through nativeListener.
        factory.loadAudioAd(adSlot, adRequestInfo, nativeListener);
    }

    @Override
    public ABReportData buildReportData(Object result, Map<AdPlatform, String> adPlatformStringMap, String abPlacementId) {
        return null;
    }

    @Override
    @NonNull
    public String getLogTag() {
        return getClass().getName();
    }

    @Override
    @NonNull
    public String getRequestKey() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    @Override
    @NonNull
    public Context getContext() {
        return context;
    }


    /**
     * 请求音频为AB的方法
     *
     * @param adSlot   广告的位置类
     * @param factorys 广告组
     * @param listener 暴露给开发者
     */

    public void loadAudioAd(ABAdSlot adSlot, Deque<ABAdInternalFactory> factorys,
                          ABAudioAdListener listener) {
        // A missing placement id is reported to the listener straight away with the empty-id code
        // and a null extra, and no request is made.
        if (StringUtils.isEmpty(adSlot.getAbPlatformId())) {
            listener.onAdLoadFailed(AdConstants.emptyPlatformIdCode, AdConstants.emptyPlatformIdMsg, null);
            return;
        }
        // The caller's deque is used as given and only gains this loader's factory at its head;
        // nothing is cached for reuse as the banner loader does.
        if (factory != null) {
            factorys.offerFirst(factory);
        }
        startRequest(new ABLogicConfig.Builder()
                .adCount(1)
                .adSlot(adSlot)
                .factoryDeque(factorys)
                .adType(AdType.AUDIO_AD.getAdType())
                .sortLists(sortLists)
                .callBack(new ABLogicReturnDataCallback<ABNativeAd>() {
                    @Override
                    public void onLoadSuccess(List<ABNativeAd> ads, AdExtraVo adExtraVo) {
                        // An empty success list is ignored, so the listener gets no callback at
                        // all in that case.
                        if (listener != null && ads.size() > 0) {
                            listener.onAdLoadSucceeded(ads.get(0), adExtraVo);
                        }
                    }

                    @Override
                    public void onLoadFail(int code, String msg, AdExtraVo adExtraVo) {
                        // The failure code, message and extra data reach the listener unchanged.
                        if (listener != null) {
                            listener.onAdLoadFailed(code, msg, adExtraVo);
                        }
                    }
                }).build());
    }
}
