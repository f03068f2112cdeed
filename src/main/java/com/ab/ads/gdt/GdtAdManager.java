/*
 * Creates one shared instance lazily, using double-checked locking on the volatile field, and
 * hands out the module's reporter.
 */
package com.ab.ads.gdt;

import com.ab.ads.adapter.AdReporter;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;

/**
 * GDT 平台的入口：它的适配器经此取得模块的上报者（ModuleHandler.getReportHelper()）。
 */
public class GdtAdManager {
    private static volatile GdtAdManager instance;

    private GdtAdManager() {
    }

    public static GdtAdManager getInstance() {
        if (instance == null) {
            synchronized (GdtAdManager.class) {
                if (instance == null) {
                    instance = new GdtAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the reporter on every call instead of caching it, so the result follows whichever
     * module handler the holder has at that moment.
     */
    public AdReporter getReporter() {
        return ModuleContextHolder.getInstance().getModuleHandler().getReportHelper();
    }
}
