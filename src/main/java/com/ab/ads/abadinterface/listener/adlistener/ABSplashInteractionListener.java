/*
 * Show and exposure are separate callbacks. A click passes the tapped view and the ABAdNativeData,
 * and dismiss ends the sequence.
 */
package com.ab.ads.abadinterface.listener.adlistener;

import android.view.View;

import com.ab.ads.abadinterface.entity.ABAdNativeData;

/**
 * 开屏广告的展示、曝光、点击与结束
 */
public interface ABSplashInteractionListener {

    void onAdShow();

    void onAdExposure();

    void onAdClicked(View view, ABAdNativeData adNativeData);

    void onAdDismiss();
}
