/*
 * Thin helpers for adapters: the ad-mark URL is delegated to AdUtils, and ids are random UUIDs.
 */
package com.ab.ads.adapter;

import java.util.UUID;

/**
 * 各平台适配器共用的小工具
 */
public class AdapterUtils {

    /**
     * 开屏广告右下角标识图片的地址：与自有平台的广告标识相同
     */
    public static String getAdMarkUrl() {
        return AdUtils.getAdMarkUrl();
    }

    /**
     * 一个新的唯一 id，用作适配器的请求 id
     */
    public static String generateId() {
        // Removing the four hyphens from a 36-character UUID string leaves a 32-character hex id.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
