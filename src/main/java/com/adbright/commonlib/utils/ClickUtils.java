/*
 * Guards against rapid repeat clicks with one static timestamp shared by every caller.
 */
package com.adbright.commonlib.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ClickUtils {

    private static long lastClickTime = 0;

    /**
     * 距上次点击不足 interval 毫秒时返回 true（视为重复点击），否则记下这次点击并返回 false。
     */
    public static synchronized boolean isDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move the timestamp: with interval 500, clicks at 1000, 1300
        // and 1600 ms return false, true, false.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
