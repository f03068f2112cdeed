/*
 * Lazily creates one shared TtAdManager; getHelper looks the reporter up again on every call
 * instead of caching it.
 */
package com.ab.ads.tt;

import com.ab.ads.adapter.AdReporter;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;

/**
 * TT 平台的入口：它的适配器经此取得模块的上报者（ModuleHandler.getReportHelper()）。
 */
public class TtAdManager {
    private static volatile TtAdManager instance;

    private TtAdManager() {
    }

    public static TtAdManager getInstance() {
        // Double-checked locking: the volatile field stops another thread from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (TtAdManager.class) {
                if (instance == null) {
                    instance = new TtAdManager();
                }
            }
        }
        return instance;
    }

    public AdReporter getHelper() {
        return ModuleContextHolder.getInstance().getModuleHandler().getReportHelper();
    }
}
