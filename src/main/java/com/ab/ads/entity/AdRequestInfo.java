/*
 * Carries one request's state from platform to platform as mutable fields, several of which answer
 * to two names. getPlacementId and getUnionPlacementId return the same field, as do
 * getFlowUniqueId and getRequestId. getImpressionConfig, getImpressionRecords and getBaseInfo
 * return the stored frequency result, sortMaps and request record. Setting a field therefore
 * changes both of its reads.
 */
package com.ab.ads.entity;

import com.ab.ads.abadinterface.enums.AdPlatform;

import java.util.List;
import java.util.Map;

/**
 * 一次广告请求在各平台间传递的信息：当前平台与代码位、流程记录、频控结果与当前的上报内容。
 * 流程 id 由 DeviceInfo.generateRequestId() 生成，也是上报时的请求 id。
 */
public class AdRequestInfo {
    private AdPlatform platform;
    private String placementId;
    private String positionId;
    private String flowUniqueId;
    private String sessionId;
    private String userId;
    private String impId;
    private String message;
    /**
     * Starts non-null, unlike the other strings, so appending to it before any setter call does
     * not yield the text "null".
     */
    private String traceText = "";
    private boolean funnel;
    private ABAdFrequencyResult frequencyResult;
    /**
     * A map from string keys to lists of integers, stored by reference without a copy.
     */
    private Map<String, List<Integer>> platformMap;
    private List<Map<Integer, Integer>> sortMaps;
    /**
     * Held by reference, so nodes added through getBaseInfo() land in the same record the caller
     * set.
     */
    private AdReportRequest requestRecord;
    private AdReportEntity reportEntity;

    public AdPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    // 当前平台的代码位
    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getUnionPlacementId() {
        return placementId;
    }

    // 自有平台请求的广告位
    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getAbPlacementId() {
        return positionId;
    }

    public String getFlowUniqueId() {
        return flowUniqueId;
    }

    public void setFlowUniqueId(String flowUniqueId) {
        this.flowUniqueId = flowUniqueId;
    }

    public String getRequestId() {
        return flowUniqueId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getImpId() {
        return impId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getTraceText() {
        return traceText;
    }

    public void setTraceText(String traceText) {
        this.traceText = traceText;
    }

    public void setFunnel(boolean funnel) {
        this.funnel = funnel;
    }

    public void setFrequencyResult(ABAdFrequencyResult frequencyResult) {
        this.frequencyResult = frequencyResult;
    }

    public ABAdFrequencyResult getImpressionConfig() {
        return frequencyResult;
    }

    public boolean hasRemainImpression() {
        // True only when a frequency result is present and its remaining total is above zero. For
        // example, a null result gives false, a remaining total of 3 gives true, and 0 or -1 gives
        // false.
        return frequencyResult != null && frequencyResult.getTotalRemainImpressionCount() > 0;
    }

    public void setPlatformMap(Map<String, List<Integer>> platformMap) {
        this.platformMap = platformMap;
    }

    // 各平台的展示数，每项 {平台编号: 展示数}
    public void setSortMaps(List<Map<Integer, Integer>> sortMaps) {
        this.sortMaps = sortMaps;
    }

    public List<Map<Integer, Integer>> getImpressionRecords() {
        return sortMaps;
    }

    public void setRequestRecord(AdReportRequest requestRecord) {
        this.requestRecord = requestRecord;
    }

    public AdReportRequest getBaseInfo() {
        return requestRecord;
    }

    public AdReportEntity getReportEntity() {
        return reportEntity;
    }

    public void setReportEntity(AdReportEntity reportEntity) {
        this.reportEntity = reportEntity;
    }
}
