/*
 * Carries the frequency-control outcome for one placement as plain fields: flags, a
 * remaining-impression total and a per-platform list of FrequencyItem entries, each pairing a
 * platform type with a count. AdRequestInfo.hasRemainImpression counts impressions as remaining
 * only when getTotalRemainImpressionCount is above zero, so both 0 and negative totals mean none
 * are left.
 */
package com.ab.ads.entity;

import java.util.List;

/**
 * 广告位的频控结果：是否频控、剩余总展示数与各平台的展示数
 */
public class ABAdFrequencyResult {
    private String appId;
    private String placementId;
    private boolean funnel;
    private boolean impressionFlag;
    private int totalRemainImpressionCount;
    /**
     * Stored as given, with no copy, sorting or null check.
     */
    private List<FrequencyItem> platformTypeSort;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setFunnel(boolean funnel) {
        this.funnel = funnel;
    }

    public boolean isImpressionFlag() {
        return impressionFlag;
    }

    public void setImpressionFlag(boolean impressionFlag) {
        this.impressionFlag = impressionFlag;
    }

    public int getTotalRemainImpressionCount() {
        return totalRemainImpressionCount;
    }

    public void setTotalRemainImpressionCount(int totalRemainImpressionCount) {
        this.totalRemainImpressionCount = totalRemainImpressionCount;
    }

    public void setPlatformTypeSort(List<FrequencyItem> platformTypeSort) {
        this.platformTypeSort = platformTypeSort;
    }

    public static class FrequencyItem {
        private int type;
        private int count;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

}
