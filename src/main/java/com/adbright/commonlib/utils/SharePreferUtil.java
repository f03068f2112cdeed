/*
 * Wraps one private SharedPreferences file, fetched through Utils' application context on each
 * call. Writes use apply, so they return at once and reach disk later, yet a read right after a
 * write in the same process already sees the new value.
 */
package com.adbright.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储（SharedPreferences）。
 */
public class SharePreferUtil {

    private static final String FILE_NAME = "ab_sdk_prefs";

    private static SharedPreferences prefs() {
        return Utils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /**
     * A key stored with putString, such as the location coordinates, throws ClassCastException
     * when read here.
     */
    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }
}
