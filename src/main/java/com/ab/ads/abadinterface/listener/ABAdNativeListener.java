/*
 * Both callbacks carry the ad, and a click also carries the view that was tapped.
 */
package com.ab.ads.abadinterface.listener;

import android.view.View;

import com.ab.ads.abadinterface.ABNativeAd;

/**
 * 信息流广告视图的展示与点击
 */
public interface ABAdNativeListener {

    void onAdClicked(View view, ABNativeAd ad);

    void onAdShow(ABNativeAd ad);
}
