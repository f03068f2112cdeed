/*
 * The playback events match the full-screen listener without its skip callback. onRewardVerify is
 * added and receives an ABRewardInfo together with the verify result.
 */
package com.ab.ads.abadinterface.listener.adlistener;

import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABRewardInfo;

/**
 * 激励视频广告的播放过程与奖励结果
 */
public interface ABRewardVideoInteractionListener {

    void onAdShow();

    void onAdClick(ABAdNativeData adNativeData);

    void onAdClose();

    void onVideoComplete();

    void onVideoError(int code, String error);

    /** verify 为 true 时奖励有效 */
    void onRewardVerify(boolean verify, ABRewardInfo rewardInfo);
}
