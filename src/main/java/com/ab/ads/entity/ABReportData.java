/*
 * Every value is a string, platform_type included, so callers turn numeric codes into text before
 * setting them. Nothing here checks, trims or defaults a value, and a field that is never set
 * stays null.
 */
package com.ab.ads.entity;

/**
 * 一条请求结果上报数据（字段名即上报的键名）
 */
public class ABReportData {
    private String app_id;
    private String placement_id;
    private String ad_type;
    private String os;
    private String platform_type;
    private String union_app_id;
    private String union_place_id;
    /**
     * Free-form text; no format is imposed here.
     */
    private String union_data;
    /**
     * Defaults to false until set, and is named in camelCase, unlike the underscore-named key
     * fields beside it.
     */
    private boolean reportDataIsExist;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPlatform_type() {
        return platform_type;
    }

    public void setPlatform_type(String platform_type) {
        this.platform_type = platform_type;
    }

    public String getUnion_app_id() {
        return union_app_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public String getUnion_place_id() {
        return union_place_id;
    }

    public void setUnion_place_id(String union_place_id) {
        this.union_place_id = union_place_id;
    }

    public void setUnion_data(String union_data) {
        this.union_data = union_data;
    }

    public void setReportDataIsExist(boolean reportDataIsExist) {
        this.reportDataIsExist = reportDataIsExist;
    }
}
