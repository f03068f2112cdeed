// Stand-in for the Baidu ad SDK's AdSettings: reports the version of this stand-in.
package com.baidu.mobads.sdk.api;

public class AdSettings {

    private static final String SDK_VERSION = "1.0.0";

    public static String getSDKVersion() {
        // Fixed in this stub; the real SDK reports its own version.
        return SDK_VERSION;
    }
}
