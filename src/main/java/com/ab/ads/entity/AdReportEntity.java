/*
 * Collects into one flat object every field any platform adapter may report for an event. Each
 * adapter fills only the ids that match its own terms, such as posId, slotId, codeId or unitId,
 * and the rest stay null. Reward data can come as a typed ABRewardInfo or as an untyped Object,
 * and both are stored by reference without checks. Every value is a string except duration, which
 * is a long, and the two reward fields.
 */
package com.ab.ads.entity;

import com.ab.ads.abadinterface.entity.ABRewardInfo;

/**
 * 一条广告事件上报（曝光、点击、奖励……）的内容：各平台适配器按各自的叫法填入
 */
public class AdReportEntity {
    /**
     * Text form of the event kind, such as the string AdEventType.getReportType returns; it is not
     * checked against any list.
     */
    private String reportType;
    private String abPlatformId;
    private String uniqueId;
    private String placementId;
    private String posId;
    private String slotId;
    private String codeId;
    private String placementKey;
    private String slotKey;
    private String unitId;
    private String adId;
    private String bidId;
    private String appId;
    private String platform;
    private String platformId;
    private String platformType;
    /**
     * requestId and reqId are separate fields, and setting one does not fill the other, so a
     * reader of one sees null if an adapter set only the other.
     */
    private String requestId;
    private String reqId;
    private String creativeUid;
    private String source;
    private String tag;
    /**
     * The union ids are kept apart from appId and placementId above; nothing here links the two
     * sets.
     */
    private String unionAppId;
    private String unionPlacementId;
    private String unionRequestId;
    /**
     * rewardInfo is typed and readable, while rewardData accepts any Object; neither is copied.
     */
    private ABRewardInfo rewardInfo;
    private Object rewardData;
    /**
     * A text flag rather than a boolean, so readers compare strings and must allow for null.
     */
    private String validFlag;
    private String adFlow;
    /**
     * A long that reads 0 when never set; this class fixes no unit.
     */
    private long duration;
    private String eventType;
    private String clickExtra;
    private String impressionExtra;
    private String sdkVersion;
    private String screenSize;

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setAbPlatformId(String abPlatformId) {
        this.abPlatformId = abPlatformId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setPlacementKey(String placementKey) {
        this.placementKey = placementKey;
    }

    public void setSlotKey(String slotKey) {
        this.slotKey = slotKey;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setCreativeUid(String creativeUid) {
        this.creativeUid = creativeUid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUnionAppId(String unionAppId) {
        this.unionAppId = unionAppId;
    }

    public void setUnionPlacementId(String unionPlacementId) {
        this.unionPlacementId = unionPlacementId;
    }

    public void setUnionRequestId(String unionRequestId) {
        this.unionRequestId = unionRequestId;
    }

    public ABRewardInfo getRewardInfo() {
        return rewardInfo;
    }

    public void setRewardInfo(ABRewardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public void setRewardData(Object rewardData) {
        this.rewardData = rewardData;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public String getAdFlow() {
        return adFlow;
    }

    public long getDuration() {
        return duration;
    }

    public String getEventType() {
        return eventType;
    }

    public String getClickExtra() {
        return clickExtra;
    }

    public String getImpressionExtra() {
        return impressionExtra;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getScreenSize() {
        return screenSize;
    }
}
