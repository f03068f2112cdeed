package com.ab.ads.abadinterface.listener.adlistener;

/**
 * 宿主应用登记的分享监听，由 ModuleHandler 交给广告模块
 */
public interface ABShareListener {
}
