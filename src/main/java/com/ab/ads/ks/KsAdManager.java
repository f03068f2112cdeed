/*
 * Keeps one lazily created instance, guarded by double-checked locking on a volatile field, and
 * passes out the reporter that the module handler provides.
 */
package com.ab.ads.ks;

import com.ab.ads.adapter.AdReporter;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;

/**
 * KS 平台的入口：它的适配器经此取得 SDK 的上报者（AdReporter）
 */
public class KsAdManager {
    private static volatile KsAdManager instance;

    private KsAdManager() {
    }

    public static KsAdManager getInstance() {
        if (instance == null) {
            synchronized (KsAdManager.class) {
                if (instance == null) {
                    instance = new KsAdManager();
                }
            }
        }
        return instance;
    }

    public AdReporter getReporter() {
        // Not cached, so each call reflects the module handler the context holder has at that
        // moment.
        return ModuleContextHolder.getInstance().getModuleHandler().getReportHelper();
    }
}
