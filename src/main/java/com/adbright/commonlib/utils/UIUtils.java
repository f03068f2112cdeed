/*
 * Converts screen size from pixels to dp by dividing by density: 1080 px wide at density 3 gives
 * 360 dp.
 */
package com.adbright.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（dp）
 */
public class UIUtils {

    /** 屏幕宽度（dp） */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    /** 界面高度（dp） */
    public static float getHeight(Activity activity) {
        // Metrics are filled from the activity's default display, unlike the width, which comes
        // from the context's resources.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels / dm.density;
    }
}
