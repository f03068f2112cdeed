/*
 * Holds the application Context and ModuleHandler in an eagerly created singleton. init writes
 * both values, and the getters return null until it has run.
 */
package com.ab.ads.adbright.modulebase;

import android.content.Context;

import com.ab.ads.abadinterface.ModuleHandler;

/**
 * 广告模块共用的应用 Context 与 ModuleHandler，由 ABAdSDK.initSdk 放入。
 */
public class ModuleContextHolder {

    private static final ModuleContextHolder INSTANCE = new ModuleContextHolder();

    private Context context;
    private ModuleHandler moduleHandler;

    private ModuleContextHolder() {
    }

    public static ModuleContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ModuleHandler moduleHandler) {
        // Keeping only the application context means no Activity passed to init is held. The
        // context argument must not be null.
        this.context = context.getApplicationContext();
        this.moduleHandler = moduleHandler;
    }

    public Context getContext() {
        return context;
    }

    public ModuleHandler getModuleHandler() {
        return moduleHandler;
    }
}
