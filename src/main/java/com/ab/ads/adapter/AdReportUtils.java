/*
 * Builds and queues outgoing report requests for ad events, per-platform request results, click
 * tracking URLs, reward outcomes and ad flow records. Most methods start from the map returned by
 * RequestParams.addCommonParams and add identifiers from AdRequestInfo when one is given. Per-item
 * details are nested either as JSON text or as a Gson array. Where a request id or flow id is
 * present, addEncodedSignature writes an encrypted, URL-encoded signature into the same map, so it
 * must run after the map exists and before the request is enqueued. Each sending path ends with a
 * POST handed to HttpHelper.enqueueRequest, carrying an AdRequestOptions of priority 10.
 */
package com.ab.ads.adapter;

import com.StringDecoder;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.ClickType;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ab.ads.cache.HttpHelper;
import com.ab.ads.device.AesCrypto;
import com.ab.ads.device.DeviceInfo;
import com.ab.ads.device.RequestParams;
import com.ab.ads.entity.AdFlow;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.AdRequestOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdReportUtils {
    /**
     * Keys passed to RequestParams.buildUrl or buildReportUrl to form each report endpoint; they
     * are decoded once, when the class loads.
     */
    private static final String listUrlKey = StringDecoder.decode(new byte[]{}, "");
    private static final String unusedUrlKey = StringDecoder.decode(new byte[]{}, "");
    private static final String reportUrlKey = StringDecoder.decode(new byte[]{}, "");
    private static final String rewardUrlKey = StringDecoder.decode(new byte[]{}, "");
    private static final String flowUrlKey = StringDecoder.decode(new byte[]{}, "");
    /**
     * Tag used by the warning logs written when filling a nested JSON detail object fails.
     */
    private static final String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * 上报广告事件
     */
    public static void reportAdEvent(String event, String adUnitId, String location, int width, int height, AdRequestInfo adRequestInfo) {
        HashMap<String, Object> params = new HashMap<>();
        // addCommonParams returns the map to use, so its result is assigned back instead of
        // relying on the empty map being filled in place.
        params = RequestParams.addCommonParams(params);
        params.put(StringDecoder.decode(new byte[]{}, ""), event); // 上报的事件
        // Without request info the event is still sent, but it has no request id, placement id or
        // signature.
        if (adRequestInfo != null) {
            params.put(StringDecoder.decode(new byte[]{}, ""), adRequestInfo.getRequestId());
            params.put(StringDecoder.decode(new byte[]{}, ""), adRequestInfo.getPlacementId());
            // The signature is derived from the request id, so it can only be added inside this
            // branch.
            addEncodedSignature(adRequestInfo.getRequestId(), params);
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + adRequestInfo.getPlacementId(), true);
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + adRequestInfo.getRequestId(), true);
        }

        // Unit id, location, width and height are grouped into one nested JSON object and sent as
        // a single parameter.
        JSONObject subJson = new JSONObject();
        try {
            subJson.put(StringDecoder.decode(new byte[]{}, ""), adUnitId);
            subJson.put(StringDecoder.decode(new byte[]{}, ""), location);
            subJson.put(StringDecoder.decode(new byte[]{}, ""), width);
            subJson.put(StringDecoder.decode(new byte[]{}, ""), height);
        } catch (JSONException e) {
            // If a put fails, the object stays partly filled and the event is still reported with
            // whatever was set.
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, ""), false);
        }

        // toString sends JSON text inside one form parameter, not a nested map.
        params.put(StringDecoder.decode(new byte[]{}, ""), subJson.toString());
        String url = RequestParams.buildUrl(reportUrlKey);
        AdRequestOptions requestOptions = new AdRequestOptions();
        requestOptions.setPriority(10);
        // Common params are applied again to the finished map at enqueue time; the empty strings
        // and nulls are passed through as given.
        HttpHelper.enqueueRequest(110, HttpHelper.postMethod, 10000, false, "", "", url, null, RequestParams.addCommonParams(params), null, null, requestOptions);
    }

    /**
     * 上报广告事件 新
     */
    public static void reportUnionData(String sspPlacementId, List<AdUnionReqData> unionReqDataList, AdRequestInfo adRequestInfo) {
        // A null or empty list returns before any map, signature or request is built.
        if (unionReqDataList == null || unionReqDataList.size() == 0) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params = RequestParams.addCommonParams(params);
        params.put(StringDecoder.decode(new byte[]{}, ""), sspPlacementId);
        if (adRequestInfo != null) {
            params.put(StringDecoder.decode(new byte[]{}, ""), adRequestInfo.getRequestId());
            params.put(StringDecoder.decode(new byte[]{}, ""), adRequestInfo.getPlacementId());
            addEncodedSignature(adRequestInfo.getRequestId(), params);
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + adRequestInfo.getPlacementId(), true);
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + adRequestInfo.getRequestId(), true);
        }

        // One JSON object is built per entry, in list order; for example, a list of three results
        // becomes a three-element array.
        JSONArray jsonAry = new JSONArray();
        for (AdUnionReqData unionReqData : unionReqDataList) {
            JSONObject subJson = new JSONObject();
            try {
                // Values are read straight from the public fields of each AdUnionReqData,
                // including its start time, end time, success flag and error details.
                subJson.put(StringDecoder.decode(new byte[]{}, ""), unionReqData.platformOrdinal);
                subJson.put(StringDecoder.decode(new byte[]{}, ""), unionReqData.unionPlacementId);
                subJson.put(StringDecoder.decode(new byte[]{}, ""), unionReqData.startTime);
                subJson.put(StringDecoder.decode(new byte[]{}, ""), unionReqData.endTime);
                subJson.put(StringDecoder.decode(new byte[]{}, ""), unionReqData.success);
                subJson.put(StringDecoder.decode(new byte[]{20, 93, 17, 73, 89, 94, 21, 93, 61, 90, 89, 69, 8, 76}, ""), unionReqData.errorCode);
                subJson.put(StringDecoder.decode(new byte[]{}, ""), unionReqData.errorMsg);
            } catch (JSONException e) {
                // A failed put keeps the partial object, and it is still appended to the array on
                // the next step.
                LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, ""), false);
            }
            jsonAry.put(subJson);
        }

        params.put(StringDecoder.decode(new byte[]{}, ""), jsonAry.toString());
        // This report goes to the endpoint built from listUrlKey, not to the single-event
        // endpoint.
        String url = RequestParams.buildUrl(listUrlKey);
        AdRequestOptions requestOptions = new AdRequestOptions();
        requestOptions.setPriority(10);
        HttpHelper.enqueueRequest(108, HttpHelper.postMethod, 10000, false, "", "", url, null, RequestParams.addCommonParams(params), null, null, requestOptions);
    }

    /**
     * 替换点击监测链接中的宏后上报
     */
    public static void reportClickType(String clickTracking) {
        // Only null is rejected; an empty string still goes through the replacements and is
        // enqueued.
        if (clickTracking == null) {
            return;
        }
        // Tokens are replaced one after another, each replace covering every occurrence, so later
        // tokens also match text produced by earlier ones; the last token always becomes the
        // ordinal of ClickType.DOWNLOAD because this method takes no click type.
        String url = clickTracking.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .replace(StringDecoder.decode(new byte[]{}, ""), "" + ClickType.DOWNLOAD.ordinal());
        AdRequestOptions requestOptions = new AdRequestOptions();
        requestOptions.setPriority(10);
        // The tracking URL itself is the target, and an empty parameter map is sent, so no common
        // parameters or signature are attached.
        HttpHelper.enqueueRequest(107, HttpHelper.postMethod, 10000, false, "", "", url, null, new HashMap<String, Object>(), null, null, requestOptions);
    }

    /**
     * 上报激励广告的奖励结果
     *
     * @param abReportInfo 必填。
     */
    public static void reportRewardResult(AdReportEntity abReportInfo, AdRequestInfo adRequestInfo) {
        // A missing report entity logs an error and sends nothing.
        if (abReportInfo == null) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, ""), true);
            return;
        }
        String url = RequestParams.buildUrl(rewardUrlKey);
        HashMap<String, Object> map = new HashMap<>();
        // A fresh ABRewardInfo receives only the user id, name and amount, so only those three
        // values are serialised; Gson omits null fields by default.
        ABRewardInfo rewardInfo = new ABRewardInfo();

        if (abReportInfo.getRewardInfo() != null) {
            rewardInfo.setRewardUserId(abReportInfo.getRewardInfo().getRewardUserId());
            rewardInfo.setRewardName(abReportInfo.getRewardInfo().getRewardName());
            rewardInfo.setRewardAmount(abReportInfo.getRewardInfo().getRewardAmount());
            Gson gson = new Gson();
            map.put(StringDecoder.decode(new byte[]{}, ""), gson.toJson(rewardInfo));
        }

        // The valid flag gates the whole send: without it, even a reward JSON already placed in
        // the map is dropped and only an error is logged.
        if (!StringUtils.isEmpty(abReportInfo.getValidFlag())) {
            map.put(StringDecoder.decode(new byte[]{}, ""), abReportInfo.getValidFlag());
            map.put(StringDecoder.decode(new byte[]{}, ""), abReportInfo.getAdFlow());
            // The duration is turned into a string by concatenation, so a numeric duration such as
            // 15 is sent as "15".
            map.put(StringDecoder.decode(new byte[]{}, ""), "" + abReportInfo.getDuration());

            // The optional fields that follow are added only when StringUtils.isEmpty reports them
            // as non-empty, so absent values leave their keys out entirely.
            if (!StringUtils.isEmpty(abReportInfo.getEventType())) {
                map.put(StringDecoder.decode(new byte[]{}, ""), abReportInfo.getEventType());
            }
            if (!StringUtils.isEmpty(abReportInfo.getClickExtra())) {
                map.put(StringDecoder.decode(new byte[]{}, ""), abReportInfo.getClickExtra());
            }
            if (!StringUtils.isEmpty(abReportInfo.getImpressionExtra())) {
                map.put(StringDecoder.decode(new byte[]{}, ""), abReportInfo.getImpressionExtra());
            }

            if (!StringUtils.isEmpty(abReportInfo.getSdkVersion())) {
                map.put(StringDecoder.decode(new byte[]{}, ""), abReportInfo.getSdkVersion());
            }

            // Placement id and request id are checked separately; the signature depends only on
            // the request id being present.
            if (adRequestInfo != null) {
                if (!StringUtils.isEmpty(adRequestInfo.getPlacementId())) {
                    map.put(StringDecoder.decode(new byte[]{}, ""), adRequestInfo.getPlacementId());
                }
                if (!StringUtils.isEmpty(adRequestInfo.getRequestId())) {
                    map.put(StringDecoder.decode(new byte[]{}, ""), adRequestInfo.getRequestId());
                    addEncodedSignature(adRequestInfo.getRequestId(), map);
                }

            }

            // Screen size is checked only for null, unlike the string fields above, which are also
            // skipped when empty.
            if (abReportInfo.getScreenSize() != null) {
                map.put(StringDecoder.decode(new byte[]{}, ""), abReportInfo.getScreenSize());
            }

            AdRequestOptions requestOptions = new AdRequestOptions();
            requestOptions.setPriority(10);
            // Common params are added here, at enqueue time, to the reward map, which was not
            // seeded with them at the start.
            HttpHelper.enqueueRequest(122, HttpHelper.postMethod, 10000, false, "", "", url, null, RequestParams.addCommonParams(map), null, null, requestOptions);
        } else {
            LogUtils.e(StringDecoder.decode(new byte[]{}, ""), true);
        }
    }

    /**
     * 上报广告流水
     *
     * @param abAdFlow
     */
    public static void reportAdFlow(AdFlow abAdFlow) {
        // abAdFlow is dereferenced immediately, so a null argument throws a NullPointerException
        // here.
        List<AdFlow.AdUnionReqData> abAdUnionReqDataList = abAdFlow.getABAdUnionReqDataList();

        HashMap<String, Object> params = new HashMap<>();
        params = RequestParams.addCommonParams(params);
        // The current time in milliseconds is sent as a string, taken at the moment the report is
        // built.
        params.put(StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis() + "");
        params.put(StringDecoder.decode(new byte[]{}, ""), abAdFlow.getFlowUniqueId());
        params.put(StringDecoder.decode(new byte[]{}, ""), abAdFlow.getPlacementId());
        params.put(StringDecoder.decode(new byte[]{}, ""), abAdFlow.getAdType());
        // Timeout values are put as their getters return them, one per platform, next to the total
        // timeout.
        params.put(StringDecoder.decode(new byte[]{}, ""), abAdFlow.getTotalTimeout());
        params.put(StringDecoder.decode(new byte[]{}, ""), abAdFlow.getAbTimeout());
        params.put(StringDecoder.decode(new byte[]{}, ""), abAdFlow.getGdtTimeout());
        params.put(StringDecoder.decode(new byte[]{}, ""), abAdFlow.getTtTimeout());
        params.put(StringDecoder.decode(new byte[]{}, ""), abAdFlow.getBdTimeout());
        params.put(StringDecoder.decode(new byte[]{}, ""), abAdFlow.getKsTimeout());

        // Gson turns a null list into a JSON null element, which is not an array, so the next line
        // substitutes an empty JsonArray to avoid getAsJsonArray throwing.
        JsonElement jsonElement = new Gson().toJsonTree(abAdUnionReqDataList, new TypeToken<List<AdFlow.AdUnionReqData>>() {
        }.getType());
        JsonArray jsonArray = abAdUnionReqDataList != null ? jsonElement.getAsJsonArray() : new JsonArray();
        // The JsonArray object itself goes into the map, unlike the other reports, which put JSON
        // text.
        params.put(StringDecoder.decode(new byte[]{}, ""), jsonArray);
        // The flow's unique id takes the place of a request id as the signed value.
        AdReportUtils.addEncodedSignature(abAdFlow.getFlowUniqueId(), params); // 签名
        // This endpoint is built with buildReportUrl, while the other reports use buildUrl.
        String url = RequestParams.buildReportUrl(flowUrlKey);
        AdRequestOptions requestOptions = new AdRequestOptions();
        requestOptions.setPriority(10);
        HttpHelper.enqueueRequest(123, HttpHelper.postMethod, 10000, false, "", "", url, null, RequestParams.addCommonParams(params), null, null, requestOptions);
    }

    /**
     * 加密信息
     *
     * @param information // 上报的内容
     * @param params      // 参数里面
     */
    private static void addEncodedSignature(String information, HashMap<String, Object> params) {
        // The plaintext joins the information twice with separators, then the current time and a
        // six-digit number from DeviceInfo, so calls made at different times produce different
        // plaintext for the same id.
        String variableContent = information + StringDecoder.decode(new byte[]{}, "") + information + StringDecoder.decode(new byte[]{}, "")
                + System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, "") + DeviceInfo.randomSixDigitNumber();
        try {
            // Encryption uses the IV supplied by AesCrypto.getIv, and the result is stored in the
            // caller's map.
            String signature = AesCrypto.encrypt(variableContent, AesCrypto.getIv());
            // The ciphertext is URL-encoded before it is stored, and any signature already stored
            // under the same key is replaced.
            params.put(StringDecoder.decode(new byte[]{}, ""), URLEncoder.encode(signature, StringDecoder.decode(new byte[]{}, "")));
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the signature is left out and the caller still sends the
            // report without it.
            e.printStackTrace();
        }
    }

    // 空实现
    public static void reportAdEventLegacy(String event, String adUnitId, String location, int width, int height, AdRequestInfo adRequestInfo) {}
}
