/*
 * Converts dp to pixels with the given context's density, rounded to nearest, and reads the screen
 * width in pixels from the same display metrics.
 */
package com.adbright.commonlib.utils;

import android.content.Context;

/**
 * 屏幕密度相关换算
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** 屏幕宽度（像素） */
    public static int getMetricsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
