// Stand-in for the GDT ad SDK's SDKStatus: reports the version of this stand-in.
package com.qq.e.comm.managers.status;

public class SDKStatus {

    private static final String SDK_VERSION = "1.0.0";

    /**
     * This returns a fixed string, not the version of the real SDK.
     */
    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
