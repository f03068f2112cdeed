package com.adbright.commonlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 取得应用的 Context：当前进程的 Application。
 */
public class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        if (context == null) {
            try {
                @SuppressLint("PrivateApi")
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                context = (Context) activityThread.getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application context", e);
            }
        }
        return context;
    }
}
