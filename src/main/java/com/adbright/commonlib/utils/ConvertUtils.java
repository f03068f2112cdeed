/*
 * Converts dp to whole pixels with the system density, rounding to nearest: 10 dp at density 2.75
 * gives 27.5 + 0.5 = 28.
 */
package com.adbright.commonlib.utils;

import android.content.res.Resources;

/**
 * 单位换算（按系统屏幕密度）
 */
public class ConvertUtils {

    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
