package com.ab.ads.abadinterface.listener;

/**
 * 全屏视频广告的加载监听，加载回调 FullScreenAdCallback 由它扩展
 */
public interface ABFullScreenVideoListener {
}
