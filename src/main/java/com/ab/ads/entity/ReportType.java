/*
 * Each kind of reported ad event carries a fixed string code, which getReportType returns for use
 * when the report is built.
 */
package com.ab.ads.entity;

/**
 * 广告事件上报的类型
 */
public enum ReportType {
    EXPOSURE("1"),
    CLICK("2"),
    VIDEO_COMPLETE("3"),
    REWARD("4");

    private final String reportType;

    ReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportType() {
        return reportType;
    }
}
