/*
 * A thin gate over android.util.Log. Each level logs when show is true or the ABSdk tag is
 * loggable at DEBUG, and it writes String.valueOf(msg), so a null message prints as "null" instead
 * of throwing.
 */
package com.adbright.commonlib.utils;

import android.util.Log;

/**
 * SDK 日志。show 为 true 时总是输出；为 false 时只在打开调试日志（adb shell setprop log.tag.ABSdk DEBUG）后输出。
 */
public class LogUtils {

    private static final String TAG = "ABSdk";

    /**
     * Loggability is always checked for the ABSdk tag, even in the overloads that log under
     * another tag.
     */
    private static boolean enabled(boolean show) {
        return show || Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String msg, boolean show) {
        d(TAG, msg, show);
    }

    public static void d(String tag, String msg, boolean show) {
        if (enabled(show)) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, boolean show) {
        if (enabled(show)) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg, boolean show) {
        w(TAG, msg, show);
    }

    public static void w(String tag, String msg, boolean show) {
        if (enabled(show)) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg, boolean show) {
        e(TAG, msg, show);
    }

    public static void e(String tag, String msg, boolean show) {
        if (enabled(show)) Log.e(tag, String.valueOf(msg));
    }
}
