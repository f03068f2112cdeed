// Stand-in for the TT ad SDK's manager that TTAdSdk.getAdManager() hands out: reports this stand-in's version.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {

    private static final String SDK_VERSION = "1.0.0";

    TTAdManager() {
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }
}
