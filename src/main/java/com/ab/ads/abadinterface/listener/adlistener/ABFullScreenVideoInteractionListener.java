/*
 * Show, click, close, completion, skip and playback error each arrive as a separate callback; only
 * click and error carry data.
 */
package com.ab.ads.abadinterface.listener.adlistener;

import com.ab.ads.abadinterface.entity.ABAdNativeData;

/**
 * 全屏视频广告的播放过程
 */
public interface ABFullScreenVideoInteractionListener {

    void onAdShow();

    void onAdClick(ABAdNativeData adNativeData);

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();

    void onVideoError(int code, String error);
}
