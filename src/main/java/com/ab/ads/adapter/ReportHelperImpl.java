/*
 * Implements AdReporter on top of AdManager. reportFlow is not written here, so as a concrete
 * class it must inherit that method from AdManager. The other two methods route events to
 * AdReportUtils and clicks to the inherited union-event report.
 */
package com.ab.ads.adapter;

import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.adsdk.ads.AdManager;

/**
 * 模块的上报者（ModuleHandler.getReportHelper()）：请求结果与流程经 AdManager 上报，广告事件经 AdReportUtils 上报
 */
public class ReportHelperImpl extends AdManager implements AdReporter {

    public ReportHelperImpl() {
        // No AdCallback is given to AdManager, unlike the KS wrappers, which pass themselves.
        super(null);
    }

    @Override
    public void reportEvent(AdReportEntity reportEntity, AdRequestInfo adRequestInfo) {
        // Every event type, including exposure and click, goes through reportRewardResult, not
        // only rewards.
        AdReportUtils.reportRewardResult(reportEntity, adRequestInfo);
    }

    @Override
    public void reportClick(String abPlatformId, String appId, String placementId, int platformType, int adType, AdRequestInfo adRequestInfo) {
        // Clicks reuse the inherited union-event report, the same call the KS wrappers use for
        // exposure.
        reportUnionAdEvent(abPlatformId, appId, placementId, platformType, adType, adRequestInfo);
    }
}
