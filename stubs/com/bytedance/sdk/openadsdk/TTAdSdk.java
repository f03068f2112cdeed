// Stand-in for the TT ad SDK's TTAdSdk: init starts the stand-in with the app's TT app id and name; the
// SDK's manager reports this stand-in's version and, once started, hands out the ad loader (TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    // the stand-in's ads name no app, so the app name is not kept
    public static void init(Context context, String appId, String appName) {
        AD_MANAGER.start(appId);
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
