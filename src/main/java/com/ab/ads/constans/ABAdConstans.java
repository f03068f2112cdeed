package com.ab.ads.constans;

/**
 * SDK 自身的常量
 */
public class ABAdConstans {

    // CrashHandler 写入崩溃信息的文件名（在应用缓存目录旁）
    public static final String CRASH_LOG_NAME = "abad_crash.log";
}
