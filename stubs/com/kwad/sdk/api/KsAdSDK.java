// Stand-in for the KS ad SDK's KsAdSDK: hands out the load manager and reports the version of this stand-in.
package com.kwad.sdk.api;

public class KsAdSDK {

    private static final String SDK_VERSION = "1.0.0";
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
