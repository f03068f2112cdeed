/*
 * Gives the own-platform code one shared entry point to the SDK's Context, ModuleHandler and
 * report helper. All of them are read from ModuleContextHolder on every call; nothing is cached
 * here.
 */
package com.ab.ads.adbright;

import android.content.Context;

import com.ab.ads.abadinterface.ModuleHandler;
import com.ab.ads.adapter.AdReporter;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;

/**
 * 自有平台（ADBRIGHT）的入口：它的适配器、渲染器经此取得 SDK 的 Context、配置（ModuleHandler）与上报（AdReporter）
 */
public class AdBrightManager {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AdBrightManager instance;

    private AdBrightManager() {
    }

    public static AdBrightManager getInstance() {
        if (instance == null) {
            synchronized (AdBrightManager.class) {
                if (instance == null) {
                    instance = new AdBrightManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return ModuleContextHolder.getInstance().getContext();
    }

    public ModuleHandler getConfig() {
        return ModuleContextHolder.getInstance().getModuleHandler();
    }

    public AdReporter getReporter() {
        // Needs ModuleContextHolder.init to have run; before that getConfig returns null.
        return getConfig().getReportHelper();
    }
}
