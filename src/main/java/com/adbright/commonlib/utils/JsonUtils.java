/*
 * Parses text into a JSONObject. Null input and any parse failure both give null, and the failure
 * is logged only when debug logging is on.
 */
package com.adbright.commonlib.utils;

import org.json.JSONObject;

/**
 * JSON 工具
 */
public class JsonUtils {

    /**
     * 把字符串解析成 JSONObject，不是合法的 JSON 对象时返回 null。
     */
    public static JSONObject getJSONObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            LogUtils.w(e.getMessage(), false);
            return null;
        }
    }
}
