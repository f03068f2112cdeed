/*
 * ABAdNative.registerViewForInteraction calls onAdShow once the ad view reaches a window, passing
 * null as the ad. It calls onAdClicked after each reported click.
 */
package com.ab.ads.abadinterface.listener;

import android.view.View;

import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;

/**
 * 自有广告视图的交互事件
 */
public interface ABAdInteractionListener {

    void onAdExposure();

    void onAdShow(ABNativeAd ad);

    void onAdDismiss();

    void onAdClicked(View view, ABAdNativeData adNativeData);
}
