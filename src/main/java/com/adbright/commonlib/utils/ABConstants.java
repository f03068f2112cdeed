/*
 * Holds the SDK-wide constants: a fixed API version string, the mutable BASE_URL, which stays null
 * until assigned, and the key names used with SharePreferUtil.
 */
package com.adbright.commonlib.utils;

/**
 * SDK 的常量：接口版本、服务地址和本地存储的键。
 */
public class ABConstants {

    public static final String API_VERSION = "1";

    /** 服务地址：initSdk 时设为接入方给的域名（ABAdInfo 的 ABDomain）。 */
    public static String BASE_URL;

    /** SharePreferUtil 中的键 */
    public static class AB_SP_KEY {
        /**
         * These values are the literal key names in the preferences file. Renaming one leaves
         * values already stored under the old name unreadable on devices that have them.
         */
        public static final String APP_ID_S = "app_id";
        public static final String APP_VERSION = "app_version";
        public static final String UUID_S = "uuid";
        public static final String REPORT_DOMAIN = "report_domain";
        public static final String REJECT_RULE = "reject_rule";
        public static final String REVIEW_REJECT_UNION = "review_reject_union";
        public static final String DOWNLOAD_STATUS = "download_status";
        public static final String AB_SCHEME_URL = "scheme_url";
        public static final String AB_IMEI = "imei";
        public static final String AB_HARD_DISK_SIZE = "hard_disk_size";
        public static final String AB_BOOT_TIME = "boot_time";
        public static final String AB_DEVICE_USER_NAME = "device_user_name";
        public static final String AB_USER_NAME = "user_name";
        public static final String AB_MEMORY_SIZE = "memory_size";
        /**
         * LocationInfoUtils fills the location keys. Latitude, longitude and coordinate time hold
         * strings and accuracy holds a float, so read each with the matching getter. The address
         * keys are written later from a background thread and may be missing even when coordinates
         * are present.
         */
        public static final String AB_LOCATION_COUNTRY = "location_country";
        public static final String AB_LOCATION_STATE = "location_state";
        public static final String AB_LOCATION_CITY = "location_city";
        public static final String AB_LOCATION_SUBLOCALITY = "location_sublocality";
        public static final String AB_LOCATION_STREET = "location_street";
        public static final String AB_LOCATION_LATITUDE = "location_latitude";
        public static final String AB_LOCATION_LONGITUDE = "location_longitude";
        public static final String AB_LOCATION_LOCATIONACCURACY = "location_accuracy";
        public static final String AB_LOCATION_COORDINATETIME = "location_coordinate_time";
    }
}
