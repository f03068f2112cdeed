/*
 * Success hands back the ABAdManager to use, and failure a text reason.
 */
package com.ab.ads.abadinterface.listener;

import com.ab.ads.abadinterface.ABAdManager;

/**
 * SDK 初始化结果
 */
public interface ABInitListener {

    void onInitSuccess(ABAdManager adManager);

    void onInitFailed(String failStr);
}
