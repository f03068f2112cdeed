// Stand-in for the TT ad SDK's TTAdSdk: hands out the SDK's manager, which reports this stand-in's version.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
