/*
 * Builds ABReportData records from ad objects by pulling a JSON payload out of each ad's internals
 * and adding fixed identifying fields. Every build method follows the same path. It gets a map
 * from MapUnwrapper.unwrap and takes an entry from it, reflectively calls a no-argument declared
 * method on that entry, parses the result with Gson and stores the re-serialized JSON as
 * union_data. The only shared state is the singleton and the platformType and os fields, which
 * fillCommonFields copies into every record. Extraction errors are caught, so each method still
 * returns a record with its common fields set.
 */
package com.ab.ads.report;

import com.ResourceText;
import com.ab.ads.entity.ABReportData;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.StringUtils;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 上报数据构建器
 * 统一管理各厂商广告的上报数据构建逻辑
 */
public class AdReportBuilder {
    
    /**
     * Holds the one shared builder; it is created by the first getInstance call and reused after
     * that.
     */
    private static AdReportBuilder instance;
    /**
     * This value and os are computed once, when the builder is constructed, and are then written
     * unchanged into every record by fillCommonFields.
     */
    private String platformType = ResourceText.text(new byte[]{}, "");
    private String os = ResourceText.text(new byte[]{}, "");
    
    /**
     * Lazily creates the shared builder on the first call and returns that same object on every
     * later call.
     */
    public static AdReportBuilder getInstance() {
        if (instance == null) {
            instance = new AdReportBuilder();
        }
        return instance;
    }
    
    /**
     * 构建上报数据 - 从原始对象
     * @param ad 广告对象
     * @param unionAppId 写入 union_app_id
     * @param unionPlaceId 写入 union_place_id
     * @param appId 写入 app_id
     * @param placementId 写入 placement_id
     * @param adType 广告类型
     * @return 上报数据
     */
    public ABReportData buildFromObject(Object ad, String unionAppId, String unionPlaceId,
                                        String appId, String placementId, int adType) {
        // The record is created before the try block, so a record is returned whether or not the
        // payload is found.
        ABReportData reportData = new ABReportData();
        
        try {
            Object obj;
            boolean reportStatus = false;
            
            // The branch is chosen by an exact match on the runtime class name. A subclass of the
            // matched class has a different name and so goes to the nested-field branch below.
            if (ResourceText.text(new byte[]{}, "").equals(ad.getClass().getName())) {
                LogUtils.d(ResourceText.text(new byte[]{}, ""), true);
                        
                // In this branch one map lookup and one reflective call lead straight to the
                // payload.
                Map<String, Object> m = MapUnwrapper.unwrap(ad);
                obj = m.get(ResourceText.text(new byte[]{}, ""));
                if (obj != null) {
                    // getDeclaredMethod finds only methods declared on the entry's own class, not
                    // inherited ones. setAccessible lets a non-public method be invoked; without
                    // it invoke would throw IllegalAccessException.
                    java.lang.reflect.Method method = obj.getClass().getDeclaredMethod(ResourceText.text(new byte[]{}, ""));
                    method.setAccessible(true);
                    obj = method.invoke(obj);
                }
            } else {
                // 其他类型：逐层取出嵌套字段
                LogUtils.d(ResourceText.text(new byte[]{}, ""), true);
                        
                // Descends three levels: each unwrap turns the value looked up in the previous map
                // into a new map. The fourth lookup then yields the carrier of the payload.
                java.util.Map<java.lang.String, java.lang.Object> fieldMap = MapUnwrapper.unwrap(ad);
                fieldMap = MapUnwrapper.unwrap(fieldMap.get(ResourceText.text(new byte[]{}, "")));
                fieldMap = MapUnwrapper.unwrap(fieldMap.get(ResourceText.text(new byte[]{}, "")));
                fieldMap = MapUnwrapper.unwrap(fieldMap.get(ResourceText.text(new byte[]{}, "")));
                // If a key is absent, the lookup returns null and the next unwrap receives null.
                // The result of that depends on MapUnwrapper, and any exception it raises ends in
                // the catch below.
                obj = fieldMap.get(ResourceText.text(new byte[]{}, ""));
                if (null != obj) {
                    JsonParser outerParser = new JsonParser();
                    // The carrier's toString must be a JSON object. Otherwise getAsJsonObject
                    // throws IllegalStateException and no payload is recorded.
                    JsonObject outerJson = outerParser.parse(obj.toString()).getAsJsonObject();
                    obj = outerJson.get(ResourceText.text(new byte[]{}, ""));

                    JsonParser innerParser = new JsonParser();
                    // The member taken from the outer object is serialized again and reparsed, so
                    // it too must turn into a JSON object. If the member is missing, obj is null
                    // and toString throws NullPointerException, which the catch absorbs.
                    JsonObject innerJson = innerParser.parse(obj.toString()).getAsJsonObject();
                    obj = innerJson.get(ResourceText.text(new byte[]{}, ""));
                }
            }
            
            // Both branches meet here. Only a non-null value that StringUtils.isEmptyForReport
            // does not flag is parsed and kept.
            if (null != obj && !StringUtils.isEmptyForReport(obj.toString())) {
                JsonParser j = new JsonParser();
                JsonObject o = j.parse(obj.toString()).getAsJsonObject();
                LogUtils.d(ResourceText.text(new byte[]{}, "") + o.toString(), true);
                        
                // Stores Gson's compact re-serialization, not the raw string, so whitespace and
                // layout from the source are not preserved.
                reportData.setUnion_data(o.toString());
                reportData.setReportDataIsExist(true);
                reportStatus = true;
            }
            
            // reportStatus stays false when no payload was found, including when obj was null. An
            // exception thrown earlier skips this log and goes straight to the catch.
            if (!reportStatus) {
                LogUtils.e(ResourceText.text(new byte[]{}, ""), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 设置基础信息
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, reportData);
        
        // Returned even after a failure, with only the common fields filled.
        return reportData;
    }

    /**
     * 构建上报数据 - 头条FeedAd（通过反射取中间结构，再取对应 JSON）
     * @param feedAd 头条FeedAd对象
     * @param unionAppId 写入 union_app_id
     * @param unionPlaceId 写入 union_place_id
     * @param appId 写入 app_id
     * @param placementId 写入 placement_id
     * @param adType 广告类型
     * @return 上报数据
     */
    public ABReportData buildFromFeedAd(TTFeedAd feedAd, String unionAppId, String unionPlaceId,
                                        String appId, String placementId, int adType) {
        // Uses the single lookup and reflective call pattern. If the map entry is null, nothing is
        // logged and the record carries only common fields.
        ABReportData reportData = new ABReportData();
        try {
            Map<String, Object> m = MapUnwrapper.unwrap(feedAd);
            Object inner = m.get(ResourceText.text(new byte[]{}, ""));
            if (inner != null) {
                java.lang.reflect.Method method = inner.getClass().getDeclaredMethod(ResourceText.text(new byte[]{}, ""));
                method.setAccessible(true);
                Object reportObj = method.invoke(inner);
                if (reportObj != null && !StringUtils.isEmptyForReport(reportObj.toString())) {
                    JsonParser j = new JsonParser();
                    // Parses into a JsonElement rather than requiring an object, so this method
                    // also accepts a JSON array or primitive, which the other builders reject
                    // through getAsJsonObject.
                    JsonElement e = j.parse(reportObj.toString());
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, "") + e, true);
                    reportData.setUnion_data(e.toString());
                    reportData.setReportDataIsExist(true);
                } else {
                    // This log fires when the invoked method returns null or a string that
                    // isEmptyForReport flags. It does not fire when the map entry itself is null.
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), false);
                }
            }
        } catch (Exception ex) {
            // Reflection or JSON errors end here. The common fields are still filled on the next
            // line.
            ex.printStackTrace();
        }
        // Runs after the try block, so the identifying fields are present even when extraction
        // failed.
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, reportData);
        return reportData;
    }

    /**
     * 构建上报数据 - TTNativeExpressAd（通过反射取中间结构，再取对应 JSON）
     * @param ad TTNativeExpressAd 对象
     * @param unionAppId 写入 union_app_id
     * @param unionPlaceId 写入 union_place_id
     * @param appId 写入 app_id
     * @param placementId 写入 placement_id
     * @param adType 广告类型
     * @return 上报数据
     */
    public ABReportData buildFromNativeExpressAd(TTNativeExpressAd ad, String unionAppId, String unionPlaceId,
                                                 String appId, String placementId, int adType) {
        // Same steps as buildFromFeedAd, except that the payload must parse as a JSON object and
        // it is stored without a debug log of its content.
        ABReportData reportData = new ABReportData();
        try {
            java.util.Map<java.lang.String, java.lang.Object> map = MapUnwrapper.unwrap(ad);
            Object inner = map.get(ResourceText.text(new byte[]{}, ""));
            if (inner != null) {
                java.lang.reflect.Method method = inner.getClass().getDeclaredMethod(ResourceText.text(new byte[]{}, ""));
                method.setAccessible(true);
                Object obj = method.invoke(inner);

                if (null != obj && !StringUtils.isEmptyForReport(obj.toString())) {
                    JsonParser j = new JsonParser();
                    // A payload that is valid JSON but not an object throws here and is caught
                    // below, so union_data is left unset.
                    JsonObject o = j.parse(obj.toString()).getAsJsonObject();
                    reportData.setUnion_data(o.toString());
                    reportData.setReportDataIsExist(true);
                } else {
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, reportData);
        return reportData;
    }


    /**
     * Looks up a map entry, invokes its no-argument declared method and keeps the result only if
     * it is a non-empty JSON object. It logs the parsed object before storing it.
     */
    public ABReportData buildFromWrappedObjectB(Object ad, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData reportData = new ABReportData();
        try {
            Map<String, Object> m = MapUnwrapper.unwrap(ad);
            Object obj = m.get(ResourceText.text(new byte[]{}, ""));
            if (obj != null) {
                java.lang.reflect.Method method = obj.getClass().getDeclaredMethod(ResourceText.text(new byte[]{}, ""));
                method.setAccessible(true);
                Object reportObj = method.invoke(obj);
                // A null result or one flagged by isEmptyForReport is logged as an error and
                // leaves reportDataIsExist unset.
                if (reportObj != null && !StringUtils.isEmptyForReport(reportObj.toString())) {
                    JsonParser jsonParser = new JsonParser();
                    // Throws IllegalStateException for a JSON array or primitive. That is caught
                    // below like the other reflective failures.
                    JsonObject jsonObject = jsonParser.parse(reportObj.toString()).getAsJsonObject();
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, "") + jsonObject, true);
                    reportData.setUnion_data(jsonObject.toString());
                    reportData.setReportDataIsExist(true);
                } else {
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Identifying fields are applied last and do not depend on whether the payload was found.
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, reportData);
        return reportData;
    }
    
    /**
     * 填充通用字段信息
     * @param unionAppId 写入 union_app_id
     * @param unionPlaceId 写入 union_place_id
     * @param appId 写入 app_id
     * @param placementId 写入 placement_id
     * @param adType 广告类型
     * @param reportData 上报数据
     */
    private void fillCommonFields(String unionAppId, String unionPlaceId,
                                   String appId, String placementId, int adType, ABReportData reportData) {
        // Copies the caller's values as given. A null argument leaves the matching field null,
        // because nothing here substitutes a default.
        reportData.setApp_id(appId);
        reportData.setOs(os);
        reportData.setPlacement_id(placementId);
        reportData.setPlatform_type(platformType);
        // The numeric ad type is stored as its decimal text; for example, adType 3 becomes "3" and
        // -1 becomes "-1".
        reportData.setAd_type(String.valueOf(adType));
        reportData.setUnion_app_id(unionAppId);
        reportData.setUnion_place_id(unionPlaceId);
    }

    /**
     * Follows the same steps as buildFromWrappedObjectB, using java.lang.reflect.Method through
     * the import instead of the qualified name.
     */
    public ABReportData buildFromWrappedObjectC(Object ad, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData reportData = new ABReportData();
        try {
            Map<String, Object> m = MapUnwrapper.unwrap(ad);
            Object obj = m.get(ResourceText.text(new byte[]{}, ""));
            if (obj != null) {
                Method method = obj.getClass().getDeclaredMethod(ResourceText.text(new byte[]{}, ""));
                method.setAccessible(true);
                Object reportObj = method.invoke(obj);
                if (reportObj != null && !StringUtils.isEmptyForReport(reportObj.toString())) {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(reportObj.toString()).getAsJsonObject();
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, "") + jsonObject, true);
                    reportData.setUnion_data(jsonObject.toString());
                    reportData.setReportDataIsExist(true);
                } else {
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, reportData);
        return reportData;
    }

    /**
     * Same lookup, reflective call, object parse and store as buildFromWrappedObjectB. Failures
     * are handled the same way.
     */
    public ABReportData buildFromWrappedObjectD(Object ad, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData reportData = new ABReportData();
        try {
            Map<String, Object> m = MapUnwrapper.unwrap(ad);
            Object obj = m.get(ResourceText.text(new byte[]{}, ""));
            if (obj != null) {
                java.lang.reflect.Method method = obj.getClass().getDeclaredMethod(ResourceText.text(new byte[]{}, ""));
                method.setAccessible(true);
                Object reportObj = method.invoke(obj);
                if (reportObj != null && !StringUtils.isEmptyForReport(reportObj.toString())) {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(reportObj.toString()).getAsJsonObject();
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, "") + jsonObject, true);
                    reportData.setUnion_data(jsonObject.toString());
                    reportData.setReportDataIsExist(true);
                } else {
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, reportData);
        return reportData;
    }

    /**
     * Same steps as buildFromWrappedObjectB. The record always gets its common fields, and
     * union_data is set only when a non-empty JSON object is extracted.
     */
    public ABReportData buildFromWrappedObjectE(Object ad, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData reportData = new ABReportData();
        try {
            Map<String, Object> m = MapUnwrapper.unwrap(ad);
            Object obj = m.get(ResourceText.text(new byte[]{}, ""));
            if (obj != null) {
                java.lang.reflect.Method method = obj.getClass().getDeclaredMethod(ResourceText.text(new byte[]{}, ""));
                method.setAccessible(true);
                Object reportObj = method.invoke(obj);
                if (reportObj != null && !StringUtils.isEmptyForReport(reportObj.toString())) {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(reportObj.toString()).getAsJsonObject();
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, "") + jsonObject, true);
                    reportData.setUnion_data(jsonObject.toString());
                    reportData.setReportDataIsExist(true);
                } else {
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, reportData);
        return reportData;
    }

    /**
     * Same steps as buildFromWrappedObjectB. Any exception from the reflective call or parsing is
     * printed and swallowed.
     */
    public ABReportData buildFromWrappedObjectF(Object ad, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData reportData = new ABReportData();
        try {
            Map<String, Object> m = MapUnwrapper.unwrap(ad);
            Object obj = m.get(ResourceText.text(new byte[]{}, ""));
            if (obj != null) {
                java.lang.reflect.Method method = obj.getClass().getDeclaredMethod(ResourceText.text(new byte[]{}, ""));
                method.setAccessible(true);
                Object reportObj = method.invoke(obj);
                if (reportObj != null && !StringUtils.isEmptyForReport(reportObj.toString())) {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(reportObj.toString()).getAsJsonObject();
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, "") + jsonObject, true);
                    reportData.setUnion_data(jsonObject.toString());
                    reportData.setReportDataIsExist(true);
                } else {
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, reportData);
        return reportData;
    }

    /**
     * Handles a TTDrawFeedAd with the same single lookup and reflective call, requiring the
     * payload to be a JSON object, unlike buildFromFeedAd.
     */
    public ABReportData buildFromDrawFeedAd(TTDrawFeedAd ad, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData reportData = new ABReportData();
        try {
            Map<String, Object> m = MapUnwrapper.unwrap(ad);
            Object obj = m.get(ResourceText.text(new byte[]{}, ""));
            if (obj != null) {
                java.lang.reflect.Method method = obj.getClass().getDeclaredMethod(ResourceText.text(new byte[]{}, ""));
                method.setAccessible(true);
                Object reportObj = method.invoke(obj);
                if (reportObj != null && !StringUtils.isEmptyForReport(reportObj.toString())) {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(reportObj.toString()).getAsJsonObject();
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, "") + jsonObject, true);
                    reportData.setUnion_data(jsonObject.toString());
                    reportData.setReportDataIsExist(true);
                } else {
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, reportData);
        return reportData;
    }

    /**
     * Same steps as buildFromWrappedObjectB, ending with fillCommonFields so the record carries
     * the caller's identifiers.
     */
    public ABReportData buildFromWrappedObjectG(Object ad, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData reportData = new ABReportData();
        try {
            Map<String, Object> m = MapUnwrapper.unwrap(ad);
            Object obj = m.get(ResourceText.text(new byte[]{}, ""));
            if (obj != null) {
                java.lang.reflect.Method method = obj.getClass().getDeclaredMethod(ResourceText.text(new byte[]{}, ""));
                method.setAccessible(true);
                Object reportObj = method.invoke(obj);
                if (reportObj != null && !StringUtils.isEmptyForReport(reportObj.toString())) {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(reportObj.toString()).getAsJsonObject();
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, "") + jsonObject, true);
                    reportData.setUnion_data(jsonObject.toString());
                    reportData.setReportDataIsExist(true);
                } else {
                    LogUtils.e(ResourceText.text(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, reportData);
        // The returned record has reportDataIsExist set only when a payload was stored above.
        return reportData;
    }
}
