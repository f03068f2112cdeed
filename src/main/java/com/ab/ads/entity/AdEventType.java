/*
 * Ties each event to a ReportType and exposes only that type's report string, so EXPOSURE reports
 * whatever ReportType.EXPOSURE returns.
 */
package com.ab.ads.entity;

/**
 * 自有平台的广告事件，上报类型与 ReportType 相同
 */
public enum AdEventType {
    EXPOSURE(ReportType.EXPOSURE);

    private final ReportType reportType;

    AdEventType(ReportType reportType) {
        this.reportType = reportType;
    }

    public String getReportType() {
        return reportType.getReportType();
    }
}
