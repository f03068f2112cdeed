/*
 * Template-rendered feed handle: get its view, set a listener, render, and destroy it.
 */
package com.ab.ads.abadinterface;

import android.view.View;

import com.ab.ads.abadinterface.listener.adlistener.ABNativeExpressAdInteractionListener;

/**
 * 模板渲染信息流广告
 */
public interface ABNativeExpressAd extends BaseAttributeInterface {

    View getABNativeExpressView();

    void setInteractionListener(ABNativeExpressAdInteractionListener listener);

    void render();

    void destroy();
}
