/*
 * Builds report records for ad objects by pulling one "union data" string out of the ad's nested
 * fields and adding the caller's app, placement and ad-type values. Every build method follows the
 * same path. MapUnwrapper turns the ad into a map, and a value stored under a decoded key is
 * unwrapped again. A further entry in that inner map is parsed as JSON, and the first element of
 * one array in it becomes the union data. A lookup or parse failure is caught and only printed.
 * The identifying fields are then filled in, so a record is always returned, with or without union
 * data.
 */
package com.ab.ads.report;

import com.StringCipher;
import com.ab.ads.entity.ABReportData;
import com.adbright.commonlib.utils.JsonUtils;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.StringUtils;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds ABReportData for ad objects, taking the union data out of the ad's nested fields
 * and filling in the app, placement and platform details.
 */
public class ReportDataBuilder {

    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    private static ReportDataBuilder builder;
    /**
     * Decoded once when the instance is built and copied into the platform type of every record
     * this builder produces.
     */
    private String platformType = StringCipher.decode(new byte[]{}, "");

    /**
     * Decoded once per instance like platformType and written into each record's os field.
     */
    private String osType = StringCipher.decode(new byte[]{}, "");

    /**
     * Creates the builder on the first call and returns that same object on every later call, so
     * both decoded fields are read only once.
     */
    public static ReportDataBuilder getInstance(){
        if(builder == null){
            builder = new ReportDataBuilder();
        }
        return builder;
    }

    /**
     * Returns a new ABReportData on each call, so records never share state. Union data is set
     * only when extraction succeeds and the first array element is non-empty for reporting. The
     * six identifying fields are set in every case.
     */
    public ABReportData buildFromObject(Object object, String union_app_id, String union_place_id, String app_id, String place_id, int adType){
        boolean reportDataIsExist = false;
        ABReportData abReportData = new ABReportData();
        try {
            // Each unwrap call yields a map. The second unwrap runs on the value the first map
            // holds under a decoded key, so objMap describes that nested object rather than the ad
            // itself.
            Map<String, Object> objMap = MapUnwrapper.unwrap(MapUnwrapper.unwrap(object).get(StringCipher.decode(new byte[]{}, "")));
            // The entry is turned into a String before JsonUtils parses it. If the key is absent,
            // toString on null throws NullPointerException, and the catch below absorbs it,
            // leaving the record without union data.
            JSONObject unionDataJson = JsonUtils.getJSONObject(objMap.get(StringCipher.decode(new byte[]{}, "")).toString());
            // A null result from JsonUtils skips extraction and both log calls.
            if (unionDataJson != null) {
                JSONArray unionDataArray = unionDataJson.optJSONArray(StringCipher.decode(new byte[]{}, ""));
                // Only element 0 is kept. For an array ["x","y"] the union data is "x", and a
                // missing or empty array gives "".
                String unionData = unionDataArray != null && unionDataArray.length() > 0 ? unionDataArray.get(0).toString() : "";
                // The test uses StringUtils.isEmptyForReport rather than a plain empty check, so
                // its rule decides which first elements count as present.
                if (!StringUtils.isEmptyForReport(unionData)) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), unionData, true);
                    abReportData.setUnion_data(unionData);
                    // The record's flag and the local flag are set together. The local one only
                    // decides whether the "not found" log below runs.
                    abReportData.setReportDataIsExist(true);
                    reportDataIsExist = true;
                }
                // Reached when the array is missing or empty, or when its first element fails the
                // check. It is not reached when parsing returned null or an exception was thrown.
                if (!reportDataIsExist) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            // Swallowing the exception keeps the method from throwing, so control always falls
            // through to the field assignments.
            e.printStackTrace();
        }
        // These assignments run after the try block whatever happened inside it, so every returned
        // record carries the caller's identifiers.
        abReportData.setApp_id(app_id);
        abReportData.setOs(osType);
        abReportData.setPlacement_id(place_id);
        abReportData.setPlatform_type(platformType);
        // The numeric ad type is stored as text, for example 3 becomes "3".
        abReportData.setAd_type(String.valueOf(adType));
        abReportData.setUnion_app_id(union_app_id);
        abReportData.setUnion_place_id(union_place_id);
        return abReportData;
    }


    /**
     * Takes the same path as buildFromObject: two unwraps, JSON parse, first array element, then
     * the identifying fields.
     */
    public ABReportData buildFromObjectB(Object object, String union_app_id, String union_place_id, String app_id, String place_id, int adType){
        boolean reportDataIsExist = false;
        ABReportData abReportData = new ABReportData();
        try {
            Map<String, Object> objMap = MapUnwrapper.unwrap(MapUnwrapper.unwrap(object).get(StringCipher.decode(new byte[]{}, "")));
            JSONObject unionDataJson = JsonUtils.getJSONObject(objMap.get(StringCipher.decode(new byte[]{}, "")).toString());
            if (unionDataJson != null) {
                JSONArray unionDataArray = unionDataJson.optJSONArray(StringCipher.decode(new byte[]{}, ""));
                String unionData = unionDataArray != null && unionDataArray.length() > 0 ? unionDataArray.get(0).toString() : "";
                // Only a first element accepted by isEmptyForReport sets union data and the exists
                // flag.
                if (!StringUtils.isEmptyForReport(unionData)) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), unionData, true);
                    abReportData.setUnion_data(unionData);
                    abReportData.setReportDataIsExist(true);
                    reportDataIsExist = true;
                }
                if (!reportDataIsExist) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            // Errors are printed to the standard error stream and otherwise ignored.
            e.printStackTrace();
        }
        // The caller's app and placement ids are copied unchanged; null arguments are stored as
        // given.
        abReportData.setApp_id(app_id);
        abReportData.setOs(osType);
        abReportData.setPlacement_id(place_id);
        abReportData.setPlatform_type(platformType);
        abReportData.setAd_type(String.valueOf(adType));
        abReportData.setUnion_app_id(union_app_id);
        abReportData.setUnion_place_id(union_place_id);
        return abReportData;
    }

    /**
     * Performs the same extraction as buildFromObject and returns a fresh record for each ad.
     */
    public ABReportData buildFromObjectC(Object object, String union_app_id, String union_place_id, String app_id, String place_id, int adType){
        boolean reportDataIsExist = false;
        ABReportData abReportData = new ABReportData();

        try {
            Map<String, Object> objMap = MapUnwrapper.unwrap(MapUnwrapper.unwrap(object).get(StringCipher.decode(new byte[]{}, "")));
            // A null inner map or a missing entry both end in the catch block, and the record is
            // still completed below.
            JSONObject unionDataJson = JsonUtils.getJSONObject(objMap.get(StringCipher.decode(new byte[]{}, "")).toString());
            if (unionDataJson != null) {
                JSONArray unionDataArray = unionDataJson.optJSONArray(StringCipher.decode(new byte[]{}, ""));
                String unionData = unionDataArray != null && unionDataArray.length() > 0 ? unionDataArray.get(0).toString() : "";
                if (!StringUtils.isEmptyForReport(unionData)) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), unionData, true);
                    abReportData.setUnion_data(unionData);
                    abReportData.setReportDataIsExist(true);
                    reportDataIsExist = true;
                }

                // Logs false only after a parsed JSON object yielded no usable first element.
                if (!reportDataIsExist) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Identifying fields are set last, so they do not depend on whether union data was found.
        abReportData.setApp_id(app_id);
        abReportData.setOs(osType);
        abReportData.setPlacement_id(place_id);
        abReportData.setPlatform_type(platformType);
        abReportData.setAd_type(String.valueOf(adType));
        abReportData.setUnion_app_id(union_app_id);
        abReportData.setUnion_place_id(union_place_id);
        return abReportData;
    }

    /**
     * Same extraction and field filling as buildFromObject, applied to any object type.
     */
    public ABReportData buildFromObjectD(Object object, String union_app_id, String union_place_id, String app_id, String place_id, int adType){
        boolean reportDataIsExist = false;
        ABReportData abReportData = new ABReportData();
        try {
            Map<String, Object> objMap = MapUnwrapper.unwrap(MapUnwrapper.unwrap(object).get(StringCipher.decode(new byte[]{}, "")));
            JSONObject unionDataJson = JsonUtils.getJSONObject(objMap.get(StringCipher.decode(new byte[]{}, "")).toString());
            if (unionDataJson != null) {
                JSONArray unionDataArray = unionDataJson.optJSONArray(StringCipher.decode(new byte[]{}, ""));
                // The array value is converted with toString, so a nested object or number element
                // is stored as its text form.
                String unionData = unionDataArray != null && unionDataArray.length() > 0 ? unionDataArray.get(0).toString() : "";
                if (!StringUtils.isEmptyForReport(unionData)) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), unionData, true);
                    abReportData.setUnion_data(unionData);
                    abReportData.setReportDataIsExist(true);
                    reportDataIsExist = true;
                }

                if (!reportDataIsExist) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        abReportData.setApp_id(app_id);
        abReportData.setOs(osType);
        abReportData.setPlacement_id(place_id);
        abReportData.setPlatform_type(platformType);
        // adType is converted with String.valueOf, so negative values keep their sign, for example
        // -1 becomes "-1".
        abReportData.setAd_type(String.valueOf(adType));
        abReportData.setUnion_app_id(union_app_id);
        abReportData.setUnion_place_id(union_place_id);
        return abReportData;
    }

    /**
     * Typed for KsFeedAd, but the ad is handed to MapUnwrapper exactly as in the Object variants,
     * so the same nested keys must be present.
     */
    public ABReportData buildFromFeedAd(KsFeedAd ad, String union_app_id, String union_place_id, String app_id, String place_id, int adType){
        boolean reportDataIsExist = false;
        ABReportData abReportData = new ABReportData();
        try {
            Map<String, Object> objMap = MapUnwrapper.unwrap(MapUnwrapper.unwrap(ad).get(StringCipher.decode(new byte[]{}, "")));
            JSONObject unionDataJson = JsonUtils.getJSONObject(objMap.get(StringCipher.decode(new byte[]{}, "")).toString());
            if (unionDataJson != null) {
                JSONArray unionDataArray = unionDataJson.optJSONArray(StringCipher.decode(new byte[]{}, ""));
                String unionData = unionDataArray != null && unionDataArray.length() > 0 ? unionDataArray.get(0).toString() : "";
                // On success the first element is logged and copied into the record together with
                // the exists flag.
                if (!StringUtils.isEmptyForReport(unionData)) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), unionData, true);
                    abReportData.setUnion_data(unionData);
                    abReportData.setReportDataIsExist(true);
                    reportDataIsExist = true;
                }

                if (!reportDataIsExist) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Filled from the arguments and the builder's decoded fields, as in the other builders.
        abReportData.setApp_id(app_id);
        abReportData.setOs(osType);
        abReportData.setPlacement_id(place_id);
        abReportData.setPlatform_type(platformType);
        abReportData.setAd_type(String.valueOf(adType));
        abReportData.setUnion_app_id(union_app_id);
        abReportData.setUnion_place_id(union_place_id);
        return abReportData;
    }

    /**
     * Typed for KsDrawAd; it uses the same unwrapping, lookup and fallback rules as
     * buildFromFeedAd.
     */
    public ABReportData buildFromDrawAd(KsDrawAd ad, String union_app_id, String union_place_id, String app_id, String place_id, int adType){
        boolean reportDataIsExist = false;
        ABReportData abReportData = new ABReportData();
        try {
            Map<String, Object> objMap = MapUnwrapper.unwrap(MapUnwrapper.unwrap(ad).get(StringCipher.decode(new byte[]{}, "")));
            JSONObject unionDataJson = JsonUtils.getJSONObject(objMap.get(StringCipher.decode(new byte[]{}, "")).toString());
            if (unionDataJson != null) {
                // optJSONArray returns null instead of throwing when the key is missing or the
                // value is not an array, which the length check below relies on.
                JSONArray unionDataArray = unionDataJson.optJSONArray(StringCipher.decode(new byte[]{}, ""));
                String unionData = unionDataArray != null && unionDataArray.length() > 0 ? unionDataArray.get(0).toString() : "";
                if (!StringUtils.isEmptyForReport(unionData)) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), unionData, true);
                    abReportData.setUnion_data(unionData);
                    abReportData.setReportDataIsExist(true);
                    reportDataIsExist = true;
                }

                if (!reportDataIsExist) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applied even after a caught exception, so a draw ad without readable nested data still
        // yields a complete identifying record.
        abReportData.setApp_id(app_id);
        abReportData.setOs(osType);
        abReportData.setPlacement_id(place_id);
        abReportData.setPlatform_type(platformType);
        abReportData.setAd_type(String.valueOf(adType));
        abReportData.setUnion_app_id(union_app_id);
        abReportData.setUnion_place_id(union_place_id);
        return abReportData;
    }

    /**
     * Last of the identical builders. It returns a record whose union data is set only when the
     * nested JSON supplies a non-empty first array element.
     */
    public ABReportData buildFromObjectE(Object object, String union_app_id, String union_place_id, String app_id, String place_id, int adType){
        boolean reportDataIsExist = false;
        ABReportData abReportData = new ABReportData();

        try {
            Map<String, Object> objMap = MapUnwrapper.unwrap(MapUnwrapper.unwrap(object).get(StringCipher.decode(new byte[]{}, "")));
            JSONObject unionDataJson = JsonUtils.getJSONObject(objMap.get(StringCipher.decode(new byte[]{}, "")).toString());
            if (unionDataJson != null) {
                JSONArray unionDataArray = unionDataJson.optJSONArray(StringCipher.decode(new byte[]{}, ""));
                // With no usable array the value falls back to "", which then fails the report
                // check and leaves union data unset.
                String unionData = unionDataArray != null && unionDataArray.length() > 0 ? unionDataArray.get(0).toString() : "";
                if (!StringUtils.isEmptyForReport(unionData)) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), unionData, true);
                    abReportData.setUnion_data(unionData);
                    abReportData.setReportDataIsExist(true);
                    reportDataIsExist = true;
                }

                if (!reportDataIsExist) {
                    LogUtils.e(StringCipher.decode(new byte[]{}, ""), false);
                }
            }
        } catch (Exception e) {
            // The failure is printed and the method continues, so callers always receive a record.
            e.printStackTrace();
        }

        // Same identifying fields as every other builder, taken from the arguments and the
        // builder's two decoded fields.
        abReportData.setApp_id(app_id);
        abReportData.setOs(osType);
        abReportData.setPlacement_id(place_id);
        abReportData.setPlatform_type(platformType);
        abReportData.setAd_type(String.valueOf(adType));
        abReportData.setUnion_app_id(union_app_id);
        abReportData.setUnion_place_id(union_place_id);
        return abReportData;
    }

}
