/*
 * Gathers device facts from Build, system services and settings through one shared instance that
 * holds no state, so each call reads fresh values. Methods that need a missing service return null
 * or 0. Only getIMEI checks a permission first and catches failures.
 */
package com.adbright.devicesdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.adbright.commonlib.utils.CheckPermissionUtils;
import com.adbright.commonlib.utils.LogUtils;

/**
 * 设备信息：机型、系统、标识、存储与内存、运营商。
 */
public class ABDeviceSDK {

    private static ABDeviceSDK instance;

    public static synchronized ABDeviceSDK getInstance() {
        if (instance == null) {
            instance = new ABDeviceSDK();
        }
        return instance;
    }

    private ABDeviceSDK() {
    }

    /** IMEI；没有 READ_PHONE_STATE 权限或系统不给时返回 null */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI(Context context) {
        if (!CheckPermissionUtils.check(context, Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            // API 26 and up use getImei, older releases getDeviceId. Any exception, such as a
            // refused identifier, is logged and gives null.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (Exception e) {
            LogUtils.w(e.getMessage(), false);
            return null;
        }
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId(Context context) {
        // Needs no permission; from API 26 the value differs per app signing key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Used when WebView cannot supply a default agent.
            return System.getProperty("http.agent");
        }
    }

    /** 内部存储总大小（字节） */
    public long getHardDiskSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size gives total bytes, not free bytes. The long getters avoid
        // int overflow on large storage.
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    /** 开机时刻（毫秒时间戳） */
    public long getBootTime() {
        // Wall-clock time minus time since boot; changing the device clock shifts this result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** 设备的用户名（系统构建用户） */
    public String getDeviceUserName() {
        return Build.USER;
    }

    /** 内存总大小（字节） */
    public long getMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // 0 stands for unknown when the service is missing.
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** 运营商代码（MCC+MNC） */
    public String getNetOperatorCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null only when the telephony service is missing.
        return tm == null ? null : tm.getNetworkOperator();
    }

    /** 网络所在国家代码（ISO） */
    public String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkCountryIso();
    }
}
