/*
 * A plain mutable holder for one union-platform request's ids, counters, timing and outcome; it
 * has no logic, so any consistency between its counts rests on whoever fills it.
 */
package com.ab.ads.adapter;

/**
 * 一次请求里向某个联盟平台发出的请求的统计：AdRequestController 按平台记下，AdReportUtils.reportUnionData 上报
 */
public class AdUnionReqData {
    public String unionAppId;
    public String unionPlacementId;
    public int platformOrdinal;
    public int adType;
    public int requestCount;
    public int resultCount;
    public int successCount;
    public long startTime;
    public long endTime;
    public boolean success;
    public int errorCode;
    public String errorMsg;
}
