/*
 * Builds ABReportData entries for ad objects by walking a fixed chain of nested internal objects
 * in each ad, turning the innermost value into JSON and stamping the shared identifiers on the
 * result. Every build method follows the same path: MapUnwrapper.unwrap turns an object into a map
 * of names to values, one key is looked up, and the value found is unwrapped again until the chain
 * ends. The methods differ mainly in how many levels they walk, and buildReflectedReport uses
 * java.lang.reflect for its middle steps. Each method catches any exception from the walk, so the
 * caller still gets a report with the common fields filled in by fillCommonFields.
 */
package com.ab.ads.report;

import com.ab.ads.entity.ABReportData;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.StringDecoder2;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Pulls the raw ad data out of third-party SDK ad objects by walking their
 * internal fields, and builds report entries from it.
 */
public class AdReportHelper {

    /**
     * Decoded once when the instance is built and copied into every report by fillCommonFields, so
     * all reports from one instance carry the same platform type.
     */
    private String platformType = StringDecoder2.decode(new byte[]{}, "");
    /**
     * Like platformType, fixed for the life of the instance and written into every report.
     */
    private String os = StringDecoder2.decode(new byte[]{}, "");

    /**
     * Created on the first call to getInstance and then reused for every later call.
     */
    private static AdReportHelper instance;

    /**
     * Builds the instance lazily on the first call and returns that same object afterwards, so the
     * os and platformType values are shared by all callers.
     */
    public static AdReportHelper getInstance() {
        if(instance == null) {
            instance = new AdReportHelper();
        }
        return instance;
    }

    /**
     * Unwraps six levels, each time looking up one key in the current map and unwrapping the value
     * found. The value under the last key becomes the union data only if it is non-null and
     * StringUtils.isEmptyForReport does not treat its string form as empty. Any exception in the
     * walk, including a missing or null level, is caught and printed, and the report then carries
     * only the common fields.
     */
    public ABReportData buildReport(Object rawData, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData report = new ABReportData();
        try {
            Map<String, Object> step1 = MapUnwrapper.unwrap(rawData);
            Map<String, Object> step2 = MapUnwrapper.unwrap(step1.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step3 = MapUnwrapper.unwrap(step2.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step4 = MapUnwrapper.unwrap(step3.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step5 = MapUnwrapper.unwrap(step4.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step6 = MapUnwrapper.unwrap(step5.get(StringDecoder2.decode(new byte[]{}, "")));
            Object mDataObj = step6.get(StringDecoder2.decode(new byte[]{}, ""));
            boolean success = false;
            if(mDataObj != null && !StringUtils.isEmptyForReport(mDataObj.toString())) {
                // Gson serializes the found object by reflection, so the stored text is its JSON
                // form; if the value is already a String, Gson stores it as a quoted JSON string
                // literal.
                String json = new Gson().toJson(mDataObj);
                LogUtils.e(StringDecoder2.decode(new byte[]{}, ""),
                        StringDecoder2.decode(new byte[]{}, "") + json, true);
                // The union data and the exists flag are set together, so a report with the flag
                // set always has union data from this walk.
                report.setUnion_data(json);
                report.setReportDataIsExist(true);
                success = true;
            }
            // The failure log runs when the value was null or empty, but not when an exception
            // ended the walk, because that path jumps straight to the catch.
            if(!success) {
                LogUtils.e(StringDecoder2.decode(new byte[]{}, ""), false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the identifiers are set whether or not the walk found
        // any data.
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, report);
        return report;
    }

    /**
     * Same steps as buildReport, but the walk stops after four unwraps, and the found data is not
     * logged when it succeeds.
     */
    public ABReportData buildUnifiedReport(NativeUnifiedADData rawData, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData report = new ABReportData();
        try {
            Map<String, Object> step1 = MapUnwrapper.unwrap(rawData);
            Map<String, Object> step2 = MapUnwrapper.unwrap(step1.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step3 = MapUnwrapper.unwrap(step2.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step4 = MapUnwrapper.unwrap(step3.get(StringDecoder2.decode(new byte[]{}, "")));
            Object mDataObj = step4.get(StringDecoder2.decode(new byte[]{}, ""));
            boolean success = false;
            if(mDataObj != null && !StringUtils.isEmptyForReport(mDataObj.toString())) {
                report.setUnion_data(new Gson().toJson(mDataObj));
                report.setReportDataIsExist(true);
                success = true;
            }
            if(!success) {
                LogUtils.e(StringDecoder2.decode(new byte[]{}, ""), false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, report);
        return report;
    }

    /**
     * Tries a five-level walk first. If that finds nothing, it retries from the same root along a
     * three-level path and reads one member of the found object as a string.
     */
    public ABReportData buildExpressReport(NativeExpressADView rawData, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData report = new ABReportData();
        try {
            Map<String, Object> step1 = MapUnwrapper.unwrap(rawData);
            Map<String, Object> step2 = MapUnwrapper.unwrap(step1.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step3 = MapUnwrapper.unwrap(step2.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step4 = MapUnwrapper.unwrap(step3.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step5 = MapUnwrapper.unwrap(step4.get(StringDecoder2.decode(new byte[]{}, "")));
            Object mDataObj = step5.get(StringDecoder2.decode(new byte[]{}, ""));
            boolean success = false;
            if(mDataObj != null && !StringUtils.isEmptyForReport(mDataObj.toString())) {
                report.setUnion_data(new Gson().toJson(mDataObj));
                report.setReportDataIsExist(true);
                success = true;
            }
            // The second path only runs if the first ended normally without data. An exception on
            // the first path skips this fallback entirely.
            if(!success) {
                // Fallback: read the data as a string field of a shallower object
                Map<String, Object> step1B = MapUnwrapper.unwrap(rawData);
                Map<String, Object> step2B = MapUnwrapper.unwrap(step1B.get(StringDecoder2.decode(new byte[]{}, "")));
                Map<String, Object> step3B = MapUnwrapper.unwrap(step2B.get(StringDecoder2.decode(new byte[]{}, "")));
                Object mDataObjB = step3B.get(StringDecoder2.decode(new byte[]{}, ""));
                // The fallback value is turned into JSON and parsed back so that one member can be
                // read by name. If the value does not serialize to a JSON object, getAsJsonObject
                // throws and the catch below handles it.
                String json = new Gson().toJson(mDataObjB);
                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                // If the member is absent, get returns null and calling getAsString on it throws,
                // which also ends in the catch. If the member is not a primitive, getAsString
                // throws as well.
                String netMap = jsonObject.get(StringDecoder2.decode(new byte[]{}, "")).getAsString();
                if(netMap != null && !StringUtils.isEmptyForReport(netMap)) {
                    // Unlike the first path, the string is stored exactly as read, with no further
                    // Gson serialization.
                    report.setUnion_data(netMap);
                    report.setReportDataIsExist(true);
                    success = true;
                }
            }
            // Runs only if both paths finished without finding data. By this point the fallback
            // has already run, so one log line covers both misses.
            if(!success) {
                LogUtils.e(StringDecoder2.decode(new byte[]{}, ""), false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, report);
        return report;
    }

    /**
     * Four-level walk, the same shape as buildUnifiedReport but with an untyped root object.
     */
    public ABReportData buildSimpleReport(Object rawData, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData report = new ABReportData();
        try {
            Map<String, Object> step1 = MapUnwrapper.unwrap(rawData);
            Map<String, Object> step2 = MapUnwrapper.unwrap(step1.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step3 = MapUnwrapper.unwrap(step2.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step4 = MapUnwrapper.unwrap(step3.get(StringDecoder2.decode(new byte[]{}, "")));
            Object mDataObj = step4.get(StringDecoder2.decode(new byte[]{}, ""));
            
            boolean success = false;
            if(mDataObj != null && !StringUtils.isEmptyForReport(mDataObj.toString())) {
                report.setUnion_data(new Gson().toJson(mDataObj));
                report.setReportDataIsExist(true);
                success = true;
            }
            if(!success) {
                LogUtils.e(StringDecoder2.decode(new byte[]{}, ""), false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, report);
        return report;
    }

    /**
     * The longest chain here: ten unwraps before the final lookup. A break at any level throws and
     * is caught, leaving the report with only the common fields. On success it logs the JSON the
     * same way buildReport does.
     */
    public ABReportData buildNestedReport(Object rawData, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData report = new ABReportData();
        try {
            Map<String, Object> step1 = MapUnwrapper.unwrap(rawData);
            Map<String, Object> step2 = MapUnwrapper.unwrap(step1.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step3 = MapUnwrapper.unwrap(step2.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step4 = MapUnwrapper.unwrap(step3.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step5 = MapUnwrapper.unwrap(step4.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step6 = MapUnwrapper.unwrap(step5.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step7 = MapUnwrapper.unwrap(step6.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step8 = MapUnwrapper.unwrap(step7.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step9 = MapUnwrapper.unwrap(step8.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step10 = MapUnwrapper.unwrap(step9.get(StringDecoder2.decode(new byte[]{}, "")));
            Object mDataObj = step10.get(StringDecoder2.decode(new byte[]{}, ""));
            
            boolean success = false;
            if(mDataObj != null && !StringUtils.isEmptyForReport(mDataObj.toString())) {
                String json = new Gson().toJson(mDataObj);
                LogUtils.e(StringDecoder2.decode(new byte[]{}, ""),
                        StringDecoder2.decode(new byte[]{}, "") + json, true);
                report.setUnion_data(json);
                report.setReportDataIsExist(true);
                success = true;
            }
            if(!success) {
                LogUtils.e(StringDecoder2.decode(new byte[]{}, ""), false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, report);
        return report;
    }

    /**
     * Walks six levels, the same depth as buildReport and buildFlatReport, and one more than
     * buildDeepReport.
     */
    public ABReportData buildShallowReport(Object rawData, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData report = new ABReportData();
        try {
            Map<String, Object> step1 = MapUnwrapper.unwrap(rawData);
            Map<String, Object> step2 = MapUnwrapper.unwrap(step1.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step3 = MapUnwrapper.unwrap(step2.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step4 = MapUnwrapper.unwrap(step3.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step5 = MapUnwrapper.unwrap(step4.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step6 = MapUnwrapper.unwrap(step5.get(StringDecoder2.decode(new byte[]{}, "")));
            Object mDataObj = step6.get(StringDecoder2.decode(new byte[]{}, ""));
            
            boolean success = false;
            if(mDataObj != null && !StringUtils.isEmptyForReport(mDataObj.toString())) {
                report.setUnion_data(new Gson().toJson(mDataObj));
                report.setReportDataIsExist(true);
                success = true;
            }
            if(!success) {
                LogUtils.e(StringDecoder2.decode(new byte[]{}, ""), false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, report);
        return report;
    }

    /**
     * Walks five levels before the final lookup, one fewer than buildShallowReport.
     */
    public ABReportData buildDeepReport(Object rawData, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData report = new ABReportData();
        try {
            Map<String, Object> step1 = MapUnwrapper.unwrap(rawData);
            Map<String, Object> step2 = MapUnwrapper.unwrap(step1.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step3 = MapUnwrapper.unwrap(step2.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step4 = MapUnwrapper.unwrap(step3.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step5 = MapUnwrapper.unwrap(step4.get(StringDecoder2.decode(new byte[]{}, "")));
            Object mDataObj = step5.get(StringDecoder2.decode(new byte[]{}, ""));
            
            boolean success = false;
            if(mDataObj != null && !StringUtils.isEmptyForReport(mDataObj.toString())) {
                report.setUnion_data(new Gson().toJson(mDataObj));
                report.setReportDataIsExist(true);
                success = true;
            }
            if(!success) {
                LogUtils.e(StringDecoder2.decode(new byte[]{}, ""), false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, report);
        return report;
    }

    // Reaches the data through private fields declared on superclasses of the SDK objects
    public ABReportData buildReflectedReport(Object rawData, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        // The first and last steps use MapUnwrapper. The three steps in between read fields by
        // reflection, because getDeclaredField only sees fields declared on the exact class it is
        // called on.
        ABReportData report = new ABReportData();
        try {
            Map<String, Object> step1 = MapUnwrapper.unwrap(rawData);
            Object nativeUnifiedData = step1.get(StringDecoder2.decode(new byte[]{}, ""));
            
            // The field is looked up on the direct superclass of the runtime class. If the
            // object's class hierarchy has a different depth, getDeclaredField throws
            // NoSuchFieldException and the report gets no data.
            Field field1 = nativeUnifiedData.getClass().getSuperclass().getDeclaredField(StringDecoder2.decode(new byte[]{}, ""));
            // Without setAccessible, reading a private or otherwise inaccessible field throws
            // IllegalAccessException.
            field1.setAccessible(true);
            Object fieldObj1 = field1.get(nativeUnifiedData);
            
            // This field is declared on the object's own runtime class, not on a superclass.
            Field field2 = fieldObj1.getClass().getDeclaredField(StringDecoder2.decode(new byte[]{}, ""));
            field2.setAccessible(true);
            Object fieldObj2 = field2.get(fieldObj1);
            
            // Climbs exactly two superclasses. For example, with a class chain C to B to A, the
            // field must be declared on A itself.
            Field field3 = fieldObj2.getClass().getSuperclass().getSuperclass()
                    .getDeclaredField(StringDecoder2.decode(new byte[]{}, ""));
            field3.setAccessible(true);
            Object finalObj = field3.get(fieldObj2);
            
            // The reflected object goes back through MapUnwrapper for the final keyed lookup, like
            // the other methods.
            Map<String, Object> mapObj = MapUnwrapper.unwrap(finalObj);
            Object mDataObj = mapObj.get(StringDecoder2.decode(new byte[]{}, ""));

            boolean success = false;
            if(mDataObj != null && !StringUtils.isEmptyForReport(mDataObj.toString())) {
                report.setUnion_data(new Gson().toJson(mDataObj));
                report.setReportDataIsExist(true);
                success = true;
            }
            if(!success) {
                LogUtils.e(StringDecoder2.decode(new byte[]{}, ""), false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, report);
        return report;
    }

    /**
     * Walks six levels, the same depth and steps as buildShallowReport.
     */
    public ABReportData buildFlatReport(Object rawData, String unionAppId, String unionPlaceId, String appId, String placementId, int adType) {
        ABReportData report = new ABReportData();
        try {
            Map<String, Object> step1 = MapUnwrapper.unwrap(rawData);
            Map<String, Object> step2 = MapUnwrapper.unwrap(step1.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step3 = MapUnwrapper.unwrap(step2.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step4 = MapUnwrapper.unwrap(step3.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step5 = MapUnwrapper.unwrap(step4.get(StringDecoder2.decode(new byte[]{}, "")));
            Map<String, Object> step6 = MapUnwrapper.unwrap(step5.get(StringDecoder2.decode(new byte[]{}, "")));
            Object mDataObj = step6.get(StringDecoder2.decode(new byte[]{}, ""));
            
            boolean success = false;
            if(mDataObj != null && !StringUtils.isEmptyForReport(mDataObj.toString())) {
                report.setUnion_data(new Gson().toJson(mDataObj));
                report.setReportDataIsExist(true);
                success = true;
            }
            if(!success) {
                LogUtils.e(StringDecoder2.decode(new byte[]{}, ""), false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        fillCommonFields(unionAppId, unionPlaceId, appId, placementId, adType, report);
        return report;
    }

    /**
     * Copies the caller's identifiers and the instance's os and platformType into the report. The
     * ad type int is stored in decimal string form, for example 3 becomes "3". It is called after
     * the try/catch in each build method, so a failed walk still yields a report with these fields
     * set.
     */
    private void fillCommonFields(String unionAppId, String unionPlaceId, String appId, String placementId, int adType, ABReportData report) {
        report.setApp_id(appId);
        report.setOs(os);
        report.setPlacement_id(placementId);
        report.setPlatform_type(platformType);
        report.setAd_type(String.valueOf(adType));
        report.setUnion_app_id(unionAppId);
        report.setUnion_place_id(unionPlaceId);
    }
}
