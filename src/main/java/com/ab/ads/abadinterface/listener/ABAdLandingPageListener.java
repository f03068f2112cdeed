/*
 * ABAdNative checks the listener with instanceof and calls onAdLandingPageShow right after opening
 * the page.
 */
package com.ab.ads.abadinterface.listener;

/**
 * 交互事件之外，还接收落地页的打开与关闭
 */
public interface ABAdLandingPageListener extends ABAdInteractionListener {

    void onAdLandingPageShow();

    void onAdLandingPageDismiss();
}
