/*
 * String emptiness checks and a helper that splits a color string into its parts.
 */
package com.adbright.commonlib.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 上报数据是否为空：空串、空白，或者只是 null、{}、[]。
     */
    public static boolean isEmptyForReport(String str) {
        if (str == null) {
            return true;
        }
        String s = str.trim();
        // The trimmed text is compared, so " null " or " {} " also counts as empty.
        return s.isEmpty() || "null".equals(s) || "{}".equals(s) || "[]".equals(s);
    }

    /**
     * 把 "rgba(255, 0, 0, 0.5)" 之类的颜色拆成各个分量；为空时返回 null。
     */
    public static String[] replaceAndSplit(String str) {
        if (isEmpty(str)) {
            return null;
        }
        // Everything except digits, dots and commas is removed: "rgba(255, 0, 0, 0.5)" becomes
        // "255,0,0,0.5" and splits into four parts.
        String values = str.replaceAll("[^0-9.,]", "");
        if (values.isEmpty()) {
            return null;
        }
        return values.split(",");
    }
}
