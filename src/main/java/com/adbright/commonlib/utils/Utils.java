/*
 * Finds the process's Application by calling ActivityThread.currentApplication through reflection,
 * so no context has to be passed around. Any reflective failure is rethrown as
 * IllegalStateException.
 */
package com.adbright.commonlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 取得应用的 Context：当前进程的 Application。
 */
public class Utils {

    @SuppressLint("PrivateApi")
    public static Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
