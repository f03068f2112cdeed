/*
 * Builds the parameter map for each ad request or report and hands it to sendRequest or
 * postRequest from BaseAdRequester. Each call passes a numeric request code, a timeout in
 * milliseconds, the target URL, the caller's listener and a context object. Most methods collect
 * their own values, add a signature through signParams keyed on a request or flow id, then add
 * shared values through RequestParams.addCommonParams. URLs come from RequestParams.buildUrl or
 * buildReportUrl, except status and tracking reports, which use a URL the caller supplies. No
 * state is kept between calls.
 */
package com.adsdk.ads;

import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardVideoInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.device.AesCrypto;
import com.ab.ads.device.DeviceInfo;
import com.ab.ads.device.RequestParams;
import com.ab.ads.entity.ABReportData;
import com.ab.ads.entity.AdRequestFlow;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.net.request.BaseAdRequester;
import com.StringDecoder3;
import com.adbright.commonlib.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequester extends BaseAdRequester {
	

	public AdRequester() {

	}


	public void requestConfig(AdCallback listener, boolean testMode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String baseUrl = RequestParams.buildUrl(StringDecoder3.decode(new byte[]{},""));
		// Unsigned config fetch with code 104 and a fixed 10 000 ms timeout. It passes no request
		// info, and the test flag travels only through addCommonParamsWithFlag.
		sendRequest(104, 10 * 1000, baseUrl, null, RequestParams.addCommonParamsWithFlag(params, testMode), listener, null);
	}

	public void requestRewardVideo(final Object requestTag, List<String> positionIds, boolean enabled, Map<String, Map<String, String>> map, ABAdSlot adSlot,
								   AdCallback listener, AdRequestInfo requestInfo) {
		// requestInfo is dereferenced before anything else, and positionIds is read without a null
		// check, so callers must pass both.
		requestInfo.setPlatform(AdPlatform.kABPlatform);
		String rewardJson = null;
		ABRewardVideoInfo abRewardVideoInfo = new ABRewardVideoInfo();
		// Reward data is serialized only when the slot carries reward info. The slot's unique id
		// and JSON parameter take priority over the reward user id and extra. Without reward info
		// rewardJson stays null, yet it is still put into ext below.
		if (adSlot != null && adSlot.getRewardInfo() != null) {
			if (adSlot.getUniqueId() != null) {
				abRewardVideoInfo.setUniqueId(adSlot.getUniqueId());
			} else {
				abRewardVideoInfo.setUniqueId(adSlot.getRewardInfo().getRewardUserId());
			}
			if (adSlot.getJsonParam() != null) {
				abRewardVideoInfo.setJsonParam(adSlot.getJsonParam());
			} else {
				abRewardVideoInfo.setJsonParam(adSlot.getRewardInfo().getExtra());
			}
			rewardJson = new GsonBuilder().create().toJson(abRewardVideoInfo);

		}

		String url = RequestParams.buildUrl(StringDecoder3.decode(new byte[]{},""));
		HashMap<String, Object> ext = new HashMap<String, Object>();
		if (requestInfo != null) {
			String requestId = requestInfo.getRequestId();
			ext.put(StringDecoder3.decode(new byte[]{},""), requestId);
		}

		ext.put(StringDecoder3.decode(new byte[]{},""), rewardJson);
		// With several ids they go as one JSON array string, for example ["a","b"], together with
		// the enabled flag as "true" or "false". With exactly one id it goes as a plain string and
		// is recorded on requestInfo. An empty list adds neither.
		if (positionIds.size() > 1) {
			JSONArray ids = new JSONArray(positionIds);
			ext.put(StringDecoder3.decode(new byte[]{},""), "" + ids);
			ext.put(StringDecoder3.decode(new byte[]{},""), "" + enabled);
		} else if (positionIds.size() == 1) {
			ext.put(StringDecoder3.decode(new byte[]{},""), positionIds.get(0));
			requestInfo.setPositionId(positionIds.get(0));
			if (map != null && map.size() > 0) {
				// Only the entry whose key equals the single position id is merged. putAll
				// overwrites any ext entries with the same keys.
				for (String positionId : map.keySet()) {
					if (positionIds.get(0).equals(positionId)) {
						ext.putAll(map.get(positionId));
					}
				}
			}
		}
		HashMap<String, Object> params = signParams(requestInfo.getRequestId(), ext);
		params = RequestParams.addCommonParams(params);

		// The timeout is the slot's own value when a slot is given, otherwise 10 000 ms.
		sendRequest(105, adSlot != null ? adSlot.getABTimeout() : 10 * 1000, url, null, params, listener, requestInfo);
	}

	public void requestStatus(Object requestTag, String url, AdCallback listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params = RequestParams.addCommonParams(params);
		// Status check with code 111: only common parameters, no signature, posted to the caller's
		// URL with requestTag as context.
		postRequest(111, 10 * 1000, url, null, params, listener, requestTag);
	}

	public void reportShow(String url, AdRequestInfo requestInfo, AdCallback listener, Object requestTag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The request id is stored and then used again as the signing key, so requestInfo must not
		// be null.
		String requestId = requestInfo.getRequestId();
		params.put(StringDecoder3.decode(new byte[]{},""), requestId);
		LogUtils.e(StringDecoder3.decode(new byte[]{},"")+requestId,true);
		params = signParams(requestInfo.getRequestId(), params);
		params = RequestParams.addCommonParams(params);
		postRequest(106, 10 * 1000, url, null, params, listener, requestInfo,10);

	}

	public void reportTrackingUrl(String url, AdRequestInfo requestInfo,  int downX,  int downY,  int upX,int upY,int width,int height,  int clickArea, AdCallback listener, Object requestTag) {
		// zero values are replaced by 8888 before the placeholders in the url are filled
		int filledDownX=downX;
		int filledDownY=downY;
		int filledUpX=upX;
		int filledUpY=upY;
		int filledWidth=width;
		int filledHeight=height;
		if (downX == 0 ){
			filledDownX=8888;
		}
		if (downY == 0){
			filledDownY=8888;
		}
		if (upX == 0){
			filledUpX=8888;
		}
		if (upY == 0){
			filledUpY=8888;
		}
		if (width == 0){
			filledWidth=8888;
		}
		if (height == 0){
			filledHeight=8888;
		}
		// String.replace substitutes every occurrence of each placeholder. For example, a tap with
		// downX 0 and downY 120 puts 8888 and 120 into the URL. clickArea is inserted as given,
		// even when it is zero.
		url = url
				.replace(StringDecoder3.decode(new byte[]{},""), ""+filledDownX)
				.replace(StringDecoder3.decode(new byte[]{},""), ""+filledDownY)
				.replace(StringDecoder3.decode(new byte[]{},""), ""+filledUpX)
				.replace(StringDecoder3.decode(new byte[]{},""), ""+filledUpY)
				.replace(StringDecoder3.decode(new byte[]{},""), ""+filledWidth)
				.replace(StringDecoder3.decode(new byte[]{},""), ""+filledHeight)
				.replace(StringDecoder3.decode(new byte[]{},""), ""+clickArea);
		HashMap<String, Object> params = new HashMap<String, Object>();
		String requestId = requestInfo.getRequestId();
		params.put(StringDecoder3.decode(new byte[]{},""), requestId);
		LogUtils.e(StringDecoder3.decode(new byte[]{},"")+requestId,true);
		params = signParams(requestInfo.getRequestId(), params);
		params = RequestParams.addCommonParams(params);
		// Unlike reportShow, this passes requestTag rather than requestInfo as the context for
		// code 107.
		postRequest(107, 10 * 1000, url, null, params, listener, requestTag,10);
	}

	public void reportData(List<ABReportData> reportDataList, AdRequestInfo requestInfo, AdCallback listener) {
		String url =  RequestParams.buildReportUrl(StringDecoder3.decode(new byte[]{},""));
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The report list is stored as a list object, not as a string.
		params.put(StringDecoder3.decode(new byte[]{},""), reportDataList);
		String requestId = requestInfo.getRequestId();
		params.put(StringDecoder3.decode(new byte[]{},""), requestId);
		params.put(StringDecoder3.decode(new byte[]{},""), requestInfo.getSessionId());
		LogUtils.e(StringDecoder3.decode(new byte[]{},"")+requestId,true);
		// The return value is not needed, because signParams adds the signature to the same map it
		// receives.
		signParams(requestInfo.getRequestId(), params);
		params = RequestParams.addCommonParams(params);
		postRequest(112, 10 * 1000, url, null, params, listener, requestInfo, 10);
	}

	public void requestWaterfall(String placementId, List<String> unionPlacementIds, List<String> unionAppIds, String resultType, String failReason, List<String> platformTypes, AdRequestInfo requestInfo, AdCallback listener) {
		// The early return happens only when both lists are empty; a single empty list still
		// proceeds and sends an empty joined string. Null lists would throw here, which AdManager
		// prevents for these two lists.
		if (unionPlacementIds.size() == 0 && unionAppIds.size() == 0){
			return;
		}
		String requestId = requestInfo.getRequestId();
		String url = RequestParams.buildReportUrl(StringDecoder3.decode(new byte[]{},""));

		HashMap<String, Object> params = new HashMap<>();
		params.put(StringDecoder3.decode(new byte[]{},""), placementId);
		params.put(StringDecoder3.decode(new byte[]{},""), joinList(unionPlacementIds));
		params.put(StringDecoder3.decode(new byte[]{},""), joinList(unionAppIds));
		params.put(StringDecoder3.decode(new byte[]{},""), resultType);
		params.put(StringDecoder3.decode(new byte[]{},""), failReason);
		// joinList turns a null platformTypes list into an empty string, so this entry is always
		// present.
		params.put(StringDecoder3.decode(new byte[]{},""), joinList(platformTypes));
		params.put(StringDecoder3.decode(new byte[]{},""), requestId);
		params.put(StringDecoder3.decode(new byte[]{},""), requestInfo.getSessionId());
		LogUtils.e(StringDecoder3.decode(new byte[]{},"")+requestId,true);
		signParams(requestInfo.getRequestId(), params);
		params = RequestParams.addCommonParams(params);
		// Posted with code 121 and no context object, the same code requestCommon uses.
		postRequest(121, 10 * 1000, url, null, params, listener, null,10);

	}

	public void requestCommon(HashMap<String, Object> params, AdCallback listener) {
		String url = RequestParams.buildReportUrl(StringDecoder3.decode(new byte[]{},""));
		// The caller's map is extended by addCommonParams and sent unsigned to a report URL.
		HashMap<String, Object> params2 = RequestParams.addCommonParams(params);
		postRequest(121, 10 * 1000, url, null, params2, listener, null,10);
	}



	public void reportUnionAdEvent(String abPlatformId, String appId, String placementId, int platformType, int adType, AdRequestInfo requestInfo, AdCallback listener) {
		String url = RequestParams.buildUrl(StringDecoder3.decode(new byte[]{},""));
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Common parameters are added first here, before the ids, and again when posting below.
		params = RequestParams.addCommonParams(params);
		params.put(StringDecoder3.decode(new byte[]{},""), abPlatformId);
		params.put(StringDecoder3.decode(new byte[]{},""), requestInfo.getRequestId());
		params.put(StringDecoder3.decode(new byte[]{},""), requestInfo.getSessionId());

		String keyS = requestInfo.getRequestId() + StringDecoder3.decode(new byte[]{},"") + requestInfo.getRequestId() + StringDecoder3.decode(new byte[]{},"") + System.currentTimeMillis()
				+ StringDecoder3.decode(new byte[]{},"") + DeviceInfo.randomSixDigitNumber();
		LogUtils.e(StringDecoder3.decode(new byte[]{},"")+requestInfo.getSessionId(), true);
		LogUtils.e(StringDecoder3.decode(new byte[]{},"")+requestInfo.getRequestId(), true);


		// appId, placementId, platformType and adType are bundled into one JSON object sent as a
		// single string parameter.
		JSONObject adCodeJson = new JSONObject();
		try {
			adCodeJson.put(StringDecoder3.decode(new byte[]{},""), appId);
			adCodeJson.put(StringDecoder3.decode(new byte[]{},""), placementId);
			adCodeJson.put(StringDecoder3.decode(new byte[]{},""), platformType);
			adCodeJson.put(StringDecoder3.decode(new byte[]{},""), adType);
		} catch (JSONException je) {
			LogUtils.w(StringDecoder3.decode(new byte[]{},""), false);
		}
		params.put(StringDecoder3.decode(new byte[]{},""), adCodeJson.toString());

		// The map is signed with the request id, then extended with common parameters, then posted
		// with code 109.
		postRequest(109, 10 * 1000, url, null, RequestParams.addCommonParams(signParams(requestInfo.getRequestId(), params)), listener, requestInfo, 10);

	}

	public void reportFlow(AdRequestFlow adRequestFlow, AdCallback listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params = RequestParams.addCommonParams(params);
		// The current time in milliseconds is sent as a decimal string. The flow id, placement, ad
		// type and per-source timeouts follow as returned by AdRequestFlow.
		params.put(StringDecoder3.decode(new byte[]{},""), ""+System.currentTimeMillis());
		params.put(StringDecoder3.decode(new byte[]{},""), adRequestFlow.getFlowUniqueId());
		params.put(StringDecoder3.decode(new byte[]{},""), adRequestFlow.getPlacementId());
		params.put(StringDecoder3.decode(new byte[]{},""), adRequestFlow.getAdType());
		params.put(StringDecoder3.decode(new byte[]{},""), adRequestFlow.getTotalTimeout());
		params.put(StringDecoder3.decode(new byte[]{},""), adRequestFlow.getAbTimeout());
		params.put(StringDecoder3.decode(new byte[]{},""), adRequestFlow.getGdtTimeout());
		params.put(StringDecoder3.decode(new byte[]{},""), adRequestFlow.getTtTimeout());
		params.put(StringDecoder3.decode(new byte[]{},""), adRequestFlow.getBdTimeout());
		params.put(StringDecoder3.decode(new byte[]{},""), adRequestFlow.getKsTimeout());
		// The TypeToken gives Gson the list's element type, which erasure would otherwise hide. A
		// null list becomes JsonNull, and getAsJsonArray then throws, so the flow must carry a
		// list.
		JsonArray adUnionReqDataListString = new Gson().toJsonTree(adRequestFlow.getABAdUnionReqDataList(),
				new TypeToken<List<AdRequestFlow.AdUnionReqData>>() {
				}.getType()).getAsJsonArray();
		params.put(StringDecoder3.decode(new byte[]{},""), adUnionReqDataListString);
		String url = RequestParams.buildReportUrl(StringDecoder3.decode(new byte[]{},""));
		// The signature is keyed on the flow's unique id rather than a request id, and the post
		// uses code 123.
		postRequest(123, 10 * 1000, url, null, RequestParams.addCommonParams(signParams(adRequestFlow.getFlowUniqueId(), params)), listener, null, 10);
	}

	/**
	 * Null and empty lists both give an empty string. The separator goes only between elements:
	 * three items a, b, c give a, separator, b, separator, c, with none trailing.
	 */
	private String joinList(List<String> dataList) {
		if (dataList == null) {
			return "";
		}
		String data = "";
		for (int i = 0; i < dataList.size(); i++) {
			if (i == dataList.size() - 1) {
				data += dataList.get(i);
			} else {
				data += dataList.get(i) + StringDecoder3.decode(new byte[]{},"");
			}
		}

		return data;
	}

	// adds a URL-encoded signature derived from the request id and the current time
	private HashMap<String, Object> signParams(String requestId, HashMap<String, Object> params) {
		// The key combines the request id twice, the current millisecond time and a value from
		// DeviceInfo.randomSixDigitNumber, so it changes from call to call even for one id.
		// AesCrypto encrypts it with the IV from getIv.
		String keyS = requestId + StringDecoder3.decode(new byte[]{},"") + requestId + StringDecoder3.decode(new byte[]{},"") + System.currentTimeMillis()
				+ StringDecoder3.decode(new byte[]{},"") + DeviceInfo.randomSixDigitNumber();
		try {
			String sign = AesCrypto.encrypt(keyS, AesCrypto.getIv());
			params.put(StringDecoder3.decode(new byte[]{},""), URLEncoder.encode(sign, StringDecoder3.decode(new byte[]{},"")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

}
