/*
 * Answers permission questions for the current process and, for storage, may open the runtime
 * request dialog. The user's answer arrives later in the Activity's onRequestPermissionsResult,
 * not through the return value.
 */
package com.adbright.commonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * 权限检查
 */
public class CheckPermissionUtils {

    /**
     * Request code sent with the storage request; the Activity's result callback gets it back to
     * match the answer.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /** 是否已获得权限 permission */
    public static boolean check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否已有写存储权限；没有时若 context 是 Activity 则向用户申请，并返回 false。
     */
    public static boolean verifyStoragePermissions(Context context) {
        if (check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        // Non-Activity contexts, and devices below API 23, get no prompt and simply receive false.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
        }
        return false;
    }
}
