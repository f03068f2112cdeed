/*
 * Compares two millisecond timestamps by their absolute difference, so argument order does not
 * matter; exactly 60000 ms apart returns true.
 */
package com.adbright.commonlib.utils;

/**
 * 时间工具
 */
public class ABDateUtils {

    private static final long ONE_MINUTE = 60 * 1000L;

    /**
     * 两个时间戳（毫秒）是否相差一分钟以上。
     */
    public static boolean getTimeMinDef(long startTime, long endTime) {
        return Math.abs(endTime - startTime) >= ONE_MINUTE;
    }
}
