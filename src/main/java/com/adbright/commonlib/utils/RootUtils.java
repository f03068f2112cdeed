/*
 * Reports root as soon as any listed su path exists. Only file existence is checked, so a path the
 * app cannot see counts as absent.
 */
package com.adbright.commonlib.utils;

import java.io.File;

/**
 * 是否已 root：常见位置上有没有 su。
 */
public class RootUtils {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/system/bin/failsafe/su"};

    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
