// Stand-in for the TT ad SDK's manager that TTAdSdk.getAdManager() hands out: reports this stand-in's version
// and, once TTAdSdk.init has started it with an app id, makes the ad loader (TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    private static final String SDK_VERSION = "1.0.0";

    private String appId;

    TTAdManager() {
    }

    void start(String appId) {
        this.appId = appId;
    }

    public String getSDKVersion() {
        // Fixed in this stub; the real SDK reports its own version.
        return SDK_VERSION;
    }

    public TTAdNative createAdNative(Context context) {
        if (appId == null) {
            throw new IllegalStateException("TTAdSdk.init has not been called");
        }
        return new TTAdNative(context);
    }
}
