/*
 * Keeps the request-level fields next to a growing list of AdUnionReqData nodes, one per step.
 * Each node records its start and end times as strings, node type, platform, union ids, error code
 * and text, and result flags. copyBaseData clones only the request-level part into an
 * AdRequestData with an empty node list, so one node can be attached and reported without the
 * earlier ones. The node list is created empty with each object and never replaced, and
 * getABAdUnionReqDataList returns it directly, so callers change the live list.
 */
package com.ab.ads.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次广告请求的流程记录：请求级的数据（流程 id、广告位、广告类型、各平台超时）与各节点（AdUnionReqData）。
 * 由 AdManager.reportFlow 上报；addAdUnionReqData 追加一个节点。
 */
public class AdRequestFlow {
    private String flowUniqueId;
    private String placementId;
    private int adType;
    /**
     * The timeouts are ints, one per platform plus a total; no unit is set here and 0 is also the
     * unset value.
     */
    private int totalTimeout;
    private int abTimeout;
    private int gdtTimeout;
    private int ttTimeout;
    private int bdTimeout;
    private int ksTimeout;
    /**
     * Captured as text from System.currentTimeMillis() when the object is built, so it marks when
     * the object was made, not when the request started. There is no setter, and copyBaseData
     * overwrites the copy's own stamp with this one, so an original made at time T passes T to
     * every copy, however much later the copy is built.
     */
    private String firstTime = "" + System.currentTimeMillis();
    private String ABSDKVersion;
    private String TTSDKVersion;
    private String GDTSDKVersion;
    private String BDSDKVersion;
    private String KSSDKVersion;
    /**
     * ArrayList is not synchronized, so appending from several threads at once needs outside
     * locking.
     */
    private List<AdUnionReqData> abAdUnionReqDataList = new ArrayList<>();

    /**
     * One node of the flow. errorCode reads 0 and getAd, timeout and canShow read false until set,
     * so a node that is never updated reads as no ad and no timeout.
     */
    public static class AdUnionReqData {
        private String startTime;
        private String endTime;
        private int nodeType;
        private String platformType;
        private String unionAppId;
        private String unionPlacementId;
        private int errorCode;
        private String errorStr;
        private boolean getAd;
        private boolean timeout;
        private boolean canShow;
        private int ad_count;
        private String process_info;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getNodeType() {
            return nodeType;
        }

        public void setNodeType(int nodeType) {
            this.nodeType = nodeType;
        }

        public String getPlatformType() {
            return platformType;
        }

        public void setPlatformType(String platformType) {
            this.platformType = platformType;
        }

        public String getUnionAppId() {
            return unionAppId;
        }

        public void setUnionAppId(String unionAppId) {
            this.unionAppId = unionAppId;
        }

        public String getUnionPlacementId() {
            return unionPlacementId;
        }

        public void setUnionPlacementId(String unionPlacementId) {
            this.unionPlacementId = unionPlacementId;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorStr() {
            return errorStr;
        }

        public void setErrorStr(String errorStr) {
            this.errorStr = errorStr;
        }

        public boolean isGetAd() {
            return getAd;
        }

        public void setGetAd(boolean getAd) {
            this.getAd = getAd;
        }

        public boolean isTimeout() {
            return timeout;
        }

        public void setTimeout(boolean timeout) {
            this.timeout = timeout;
        }

        public boolean isCanShow() {
            return canShow;
        }

        public void setCanShow(boolean canShow) {
            this.canShow = canShow;
        }

        public int getAd_count() {
            return ad_count;
        }

        public void setAd_count(int ad_count) {
            this.ad_count = ad_count;
        }

        public void setProcess_info(String process_info) {
            this.process_info = process_info;
        }
    }

    /**
     * 请求级数据的副本（不带节点），供展示等节点单独上报
     */
    public AdRequestData copyBaseData() {
        AdRequestData copy = new AdRequestData();
        // Fields are written through an AdRequestFlow-typed reference because they are private to
        // AdRequestFlow; Java does not allow reaching them through the subclass type
        // AdRequestData.
        AdRequestFlow base = copy;
        base.flowUniqueId = flowUniqueId;
        base.placementId = placementId;
        base.adType = adType;
        base.totalTimeout = totalTimeout;
        base.abTimeout = abTimeout;
        base.gdtTimeout = gdtTimeout;
        base.ttTimeout = ttTimeout;
        base.bdTimeout = bdTimeout;
        base.ksTimeout = ksTimeout;
        base.firstTime = firstTime;
        base.ABSDKVersion = ABSDKVersion;
        base.TTSDKVersion = TTSDKVersion;
        base.GDTSDKVersion = GDTSDKVersion;
        base.BDSDKVersion = BDSDKVersion;
        base.KSSDKVersion = KSSDKVersion;
        // The copy keeps the new empty ArrayList it got at construction, so this flow's nodes are
        // never shared with it.
        return copy;
    }

    /**
     * Appends with no null or duplicate check: adding the same node twice lists it twice, and a
     * null entry is accepted.
     */
    public void addAdUnionReqData(AdUnionReqData adUnionReqData) {
        abAdUnionReqDataList.add(adUnionReqData);
    }

    public List<AdUnionReqData> getABAdUnionReqDataList() {
        return abAdUnionReqDataList;
    }

    public String getFlowUniqueId() {
        return flowUniqueId;
    }

    public void setFlowUniqueId(String flowUniqueId) {
        this.flowUniqueId = flowUniqueId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getTotalTimeout() {
        return totalTimeout;
    }

    public void setTotalTimeout(int totalTimeout) {
        this.totalTimeout = totalTimeout;
    }

    public int getAbTimeout() {
        return abTimeout;
    }

    public void setAbTimeout(int abTimeout) {
        this.abTimeout = abTimeout;
    }

    public int getGdtTimeout() {
        return gdtTimeout;
    }

    public void setGdtTimeout(int gdtTimeout) {
        this.gdtTimeout = gdtTimeout;
    }

    public int getTtTimeout() {
        return ttTimeout;
    }

    public void setTtTimeout(int ttTimeout) {
        this.ttTimeout = ttTimeout;
    }

    public int getBdTimeout() {
        return bdTimeout;
    }

    public void setBdTimeout(int bdTimeout) {
        this.bdTimeout = bdTimeout;
    }

    public int getKsTimeout() {
        return ksTimeout;
    }

    public void setKsTimeout(int ksTimeout) {
        this.ksTimeout = ksTimeout;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public String getABSDKVersion() {
        return ABSDKVersion;
    }

    public String getTTSDKVersion() {
        return TTSDKVersion;
    }

    public String getGDTSDKVersion() {
        return GDTSDKVersion;
    }

    public String getBDSDKVersion() {
        return BDSDKVersion;
    }

    public String getKSSDKVersion() {
        return KSSDKVersion;
    }
}
