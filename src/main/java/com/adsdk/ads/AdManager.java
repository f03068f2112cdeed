/*
 * Forwards each ad request and report call to one AdRequester, adding the inherited listener so
 * results go to the callback given at construction. Apart from a null check in requestWaterfall,
 * the class adds no logic of its own. Building parameters, signing and sending all happen in the
 * helper.
 */
package com.adsdk.ads;

import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.entity.ABReportData;
import com.ab.ads.entity.AdRequestFlow;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.request.ResponseDispatcher;
import com.ab.ads.net.callback.AdCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager extends ResponseDispatcher {

	/**
	 * Created once in the constructor and reused by every public method, so all calls from this
	 * manager share one requester.
	 */
	private AdRequester helper;
	public AdManager(AdCallback responseListener) {
		super(responseListener);
		helper = new AdRequester();
	}

	public void setTestMode(boolean testMode) {
		// Sends the config request at once with the given flag; nothing is stored here, so the
		// flag affects only this one request.
		helper.requestConfig(listener, testMode);
	}

	public void requestRewardVideo(Object requestTag, List<String> positionIds, boolean enabled,Map<String, Map<String, String>> extMap, ABAdSlot adSlot, AdRequestInfo requestInfo) {
		helper.requestRewardVideo(requestTag, positionIds, enabled,extMap,adSlot, listener, requestInfo);
	}

	public void requestStatus(Object requestTag, String url) {
		helper.requestStatus(requestTag, url, listener);
	}


	public void reportShow(String url, AdRequestInfo requestInfo, Object requestTag) {
		helper.reportShow(url, requestInfo, listener, requestTag);
	}

	public void reportTrackingUrl(String url, AdRequestInfo requestInfo,  int downX,  int downY,  int upX,int upY,int width,int height,  int clickArea, Object requestTag) {
		helper.reportTrackingUrl(url, requestInfo, downX, downY, upX, upY, width, height,clickArea,listener, requestTag);
	}

	public void reportData(List<ABReportData> reportDataList, AdRequestInfo requestInfo) {
		helper.reportData(reportDataList, requestInfo, listener);
	}

	public void requestWaterfall(String placementId, List<String> unionPlacementIds, List<String> unionAppIds, String resultType,  String failReason, List<String> platformTypes, AdRequestInfo requestInfo) {
		// A null list ends the call here with no request. Empty lists are passed on, and
		// AdRequester.requestWaterfall returns early only when both are empty.
		if (unionPlacementIds == null || unionAppIds == null){

		}else {
			helper.requestWaterfall(placementId, unionPlacementIds, unionAppIds, resultType, failReason, platformTypes, requestInfo, listener);
		}

	}

	/**
	 * The raw map is passed unchecked to the typed helper method. Common parameters are added to
	 * it and it is posted without a signature.
	 */
	public void requestCommon(HashMap params) {
		helper.requestCommon(params, listener );

	}

	public void reportUnionAdEvent(String abPlatformId, String appId, String placementId, int platformType, int adType, AdRequestInfo requestInfo) {
		helper.reportUnionAdEvent(abPlatformId, appId, placementId, platformType, adType, requestInfo, listener);
	}

	public void reportFlow(AdRequestFlow adRequestFlow) {
		helper.reportFlow(adRequestFlow, listener);
	}



}
