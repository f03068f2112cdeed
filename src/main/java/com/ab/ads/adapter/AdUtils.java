/*
 * Reads the ad-mark image URL from shared preferences under one fixed key; nothing here writes
 * that value.
 */
package com.ab.ads.adapter;

import com.adbright.commonlib.utils.SharePreferUtil;

/**
 * 自有平台适配器共用的小工具
 */
public class AdUtils {

    /** SharePreferUtil 中保存广告标识图片地址的键 */
    private static final String AD_MARK_URL = "ad_mark_url";

    /**
     * 广告标识（“广告”角标）图片的地址，未保存时为空串
     */
    public static String getAdMarkUrl() {
        return SharePreferUtil.getString(AD_MARK_URL);
    }
}
