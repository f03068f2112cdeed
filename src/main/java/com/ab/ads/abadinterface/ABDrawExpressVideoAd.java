/*
 * Template-rendered draw video handle declaring a listener setter, render, two getView forms (one
 * taking an ABAdNativeVideoPolicy) and resume.
 */
package com.ab.ads.abadinterface;

import android.view.View;

import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawExpressAdInteractionListener;

/**
 * 模板渲染 draw 视频广告
 */
public interface ABDrawExpressVideoAd extends BaseAttributeInterface {

    void setInteractionListener(ABDrawExpressAdInteractionListener listener);

    void render();

    View getView();

    View getView(ABAdNativeVideoPolicy videoPolicy);

    void resume();
}
