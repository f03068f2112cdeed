/*
 * Opens an ad's landing URL with an ACTION_VIEW intent, so whichever app handles the link displays
 * it. The X5 entry point delegates to the same code.
 */
package com.ab.ads.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ab.ads.entity.AdData;
import com.adbright.commonlib.utils.LogUtils;

/**
 * 打开广告的落地页（网页）
 */
public class LandingPageLauncher {
    private static final String TAG = LandingPageLauncher.class.getSimpleName();

    /**
     * 用系统浏览器打开落地页
     */
    public static void startAdWebActivity(Context context, AdData adData) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getLandingUrl()));
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise Android refuses the launch.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, for example no app able to handle the URL, is only logged as a warning
            // and never reaches the caller.
            LogUtils.w(TAG, e.getMessage(), true);
        }
    }

    /**
     * 宿主带有 X5 内核时的入口；这里没有 X5 内核，与 startAdWebActivity 相同
     */
    public static void startAdX5WebActivity(Context context, AdData adData) {
        startAdWebActivity(context, adData);
    }
}
