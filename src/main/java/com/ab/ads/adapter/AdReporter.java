package com.ab.ads.adapter;

import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestFlow;
import com.ab.ads.entity.AdRequestInfo;

/**
 * 广告的上报者：ModuleHandler.getReportHelper() 交出（ReportHelperImpl），各平台的管理器交给适配器
 */
public interface AdReporter {

    /**
     * 上报一条广告事件（曝光、点击、奖励……）
     */
    void reportEvent(AdReportEntity reportEntity, AdRequestInfo adRequestInfo);

    /**
     * 上报联盟广告的点击、曝光结果：联盟代码位、平台类型与广告类型
     */
    void reportClick(String abPlatformId, String appId, String placementId, int platformType, int adType, AdRequestInfo adRequestInfo);

    /**
     * 上报请求流程（展示等单个节点附在流程副本上）
     */
    void reportFlow(AdRequestFlow adRequestFlow);
}
