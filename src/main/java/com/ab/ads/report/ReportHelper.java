/*
 * Builds a fresh report entity from the loaded ad and the caller's ids and attaches it to the
 * request info.
 */
package com.ab.ads.report;

import com.ab.ads.abadinterface.BaseAttributeInterface;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;

/**
 * 拉到广告时把上报要带的信息（接入方的 uniqueId、自有平台广告位、广告的联盟代码位与平台）系到这次请求上，
 * 之后这次请求的上报从 AdRequestInfo.getReportEntity() 取用
 */
public class ReportHelper {

    public static void bindListener(BaseAttributeInterface ad, String uniqueId, String abPlatformId, AdRequestInfo adRequestInfo) {
        AdReportEntity reportEntity = new AdReportEntity();
        reportEntity.setUniqueId(uniqueId);
        reportEntity.setAbPlatformId(abPlatformId);
        reportEntity.setPlacementId(ad.unionPlacementId());
        // Stores the platform as its enum ordinal in text form. The new entity replaces whatever
        // the request info held before.
        reportEntity.setPlatformType("" + ad.getAdSourcePlatform().ordinal());
        adRequestInfo.setReportEntity(reportEntity);
    }
}
