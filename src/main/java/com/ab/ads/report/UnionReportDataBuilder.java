/*
 * Chooses a report builder from the ad's source platform, then from the platform SDK object found
 * among the adapter's fields. It trades a loaded adapter for report data. The unions' app ids come
 * from config, and the placement code from the caller's map or the ad itself.
 */
package com.ab.ads.report;

import com.ab.ads.abadinterface.AbAdConfigManager;
import com.ab.ads.abadinterface.BaseAttributeInterface;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.entity.ABReportData;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Map;

/**
 * 加载器为拉到的联盟广告构建请求结果上报数据：按广告的来源平台交给该平台的构建器
 * （GDT: AdReportHelper，TT: AdReportBuilder，KS: ReportDataBuilder），
 * 适配器里握着的平台广告对象有专门的构建方法时用它，否则从适配器本身取
 */
public class UnionReportDataBuilder {

    /**
     * @param ad                拉到的广告（各平台的适配器）
     * @param unionPlacementMap 各平台的联盟代码位
     * @param appId             自有平台的应用 id
     * @param placementId       自有平台的广告位
     * @param adType            广告类型
     * @return 上报数据；不是联盟平台的广告时为 null
     */
    public static ABReportData build(Object ad, Map<AdPlatform, String> unionPlacementMap, String appId, String placementId, int adType) {
        // Objects without platform attributes, such as an own-platform ad, yield null.
        if (!(ad instanceof BaseAttributeInterface)) {
            return null;
        }
        AdPlatform platform = ((BaseAttributeInterface) ad).getAdSourcePlatform();
        // A placement code from the map wins over the ad's own. For example, with {GDT -> "x"} a
        // GDT ad uses "x", while a TT ad missing from the map falls back to unionPlacementId().
        String unionPlaceId = unionPlacementMap != null && unionPlacementMap.get(platform) != null
                ? unionPlacementMap.get(platform) : ((BaseAttributeInterface) ad).unionPlacementId();
        // Only fields declared on the adapter's own class are searched, so an SDK object held in a
        // superclass field is not found and the fallback builder runs instead.
        Map<String, Object> fields = MapUnwrapper.unwrap(ad);
        if (platform == AdPlatform.kGDTPlatform) {
            String unionAppId = AbAdConfigManager.getInstance().getGdtId();
            // Specific SDK objects are tried first. The adapter itself goes to the generic builder
            // only when none of its fields holds a known type.
            NativeUnifiedADData unifiedData = find(fields, NativeUnifiedADData.class);
            if (unifiedData != null) {
                return AdReportHelper.getInstance().buildUnifiedReport(unifiedData, unionAppId, unionPlaceId, appId, placementId, adType);
            }
            NativeExpressADView expressView = find(fields, NativeExpressADView.class);
            if (expressView != null) {
                return AdReportHelper.getInstance().buildExpressReport(expressView, unionAppId, unionPlaceId, appId, placementId, adType);
            }
            return AdReportHelper.getInstance().buildReport(ad, unionAppId, unionPlaceId, appId, placementId, adType);
        } else if (platform == AdPlatform.kTTPlatform) {
            String unionAppId = AbAdConfigManager.getInstance().getTtAppId();
            // Draw ads are checked before feed ads, so an object matching both types goes to the
            // draw builder.
            TTDrawFeedAd drawFeedAd = find(fields, TTDrawFeedAd.class);
            if (drawFeedAd != null) {
                return AdReportBuilder.getInstance().buildFromDrawFeedAd(drawFeedAd, unionAppId, unionPlaceId, appId, placementId, adType);
            }
            TTFeedAd feedAd = find(fields, TTFeedAd.class);
            if (feedAd != null) {
                return AdReportBuilder.getInstance().buildFromFeedAd(feedAd, unionAppId, unionPlaceId, appId, placementId, adType);
            }
            TTNativeExpressAd expressAd = find(fields, TTNativeExpressAd.class);
            if (expressAd != null) {
                return AdReportBuilder.getInstance().buildFromNativeExpressAd(expressAd, unionAppId, unionPlaceId, appId, placementId, adType);
            }
            return AdReportBuilder.getInstance().buildFromObject(ad, unionAppId, unionPlaceId, appId, placementId, adType);
        } else if (platform == AdPlatform.kKSPlatform) {
            String unionAppId = AbAdConfigManager.getInstance().getKsAppId();
            // As with TT, the draw type is tried before the feed type, so an object of both types
            // is built as a draw ad.
            KsDrawAd drawAd = find(fields, KsDrawAd.class);
            if (drawAd != null) {
                return ReportDataBuilder.getInstance().buildFromDrawAd(drawAd, unionAppId, unionPlaceId, appId, placementId, adType);
            }
            KsFeedAd feedAd = find(fields, KsFeedAd.class);
            if (feedAd != null) {
                return ReportDataBuilder.getInstance().buildFromFeedAd(feedAd, unionAppId, unionPlaceId, appId, placementId, adType);
            }
            return ReportDataBuilder.getInstance().buildFromObject(ad, unionAppId, unionPlaceId, appId, placementId, adType);
        }
        // Any other source platform gets no union report.
        return null;
    }

    // 适配器字段里第一个该类型的平台广告对象
    private static <T> T find(Map<String, Object> fields, Class<T> type) {
        // Because the field map is a HashMap, it is not defined which field is picked when two
        // fields hold objects of the same type.
        for (Object value : fields.values()) {
            if (type.isInstance(value)) {
                return type.cast(value);
            }
        }
        return null;
    }
}
