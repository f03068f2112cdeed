/*
 * Wraps one express draw video ad from the TT platform SDK for the ABDrawExpressVideoAd interface.
 * setInteractionListener installs SDK callbacks that pass clicks, the first show and render
 * results to the caller, and that report clicks and one exposure. render asks the SDK to render
 * and reports the request. The click and exposure handlers both rewrite the shared report entity,
 * and the AdManager built with this adapter as its callback answers through response and fail.
 */
package com.ab.ads.adapter.tt;

import android.view.View;

import com.ResourceText;
import com.adsdk.ads.AdManager;
import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawExpressAdInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.tt.TtAdManager;
import com.adbright.commonlib.utils.LogUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class PangleDrawExpressAd extends AbstractAdAdapter implements ABDrawExpressVideoAd, com.ab.ads.net.callback.AdCallback {
	private final AdReportEntity reportEntity;
	private AdManager reporter;
	private TTNativeExpressAd expressAd;
	private String abPlatformId;
	private String appId;
	private String placementId;
	private AdRequestInfo requestData;
	private boolean renderFlag = false;
	
	/**
	 * adSlot is read only for the entity's unique id and is not kept; a null expressAd is
	 * tolerated by render and getView.
	 */
	public PangleDrawExpressAd(TTNativeExpressAd ad, String abPlatformId, String appId, String placementId, ABAdSlot adSlot, AdRequestInfo data) {
		expressAd = ad;
		this.abPlatformId = abPlatformId;
		this.appId = appId;
		this.placementId = placementId;
		this.requestData = data;
		
		reportEntity = new AdReportEntity();
		reportEntity.setUniqueId(adSlot.getUniqueId());
		reportEntity.setAppId(abPlatformId);
		reportEntity.setRequestId(appId);
		reportEntity.setPlacementId(placementId);
		reportEntity.setPlatform("" + PlatformType.TT.getPlatformType());
		reporter = new AdManager(this);
	}
	
	public TTNativeExpressAd getExpressAd() {
		return expressAd;
	}
	
	@Override
	public void setInteractionListener(ABDrawExpressAdInteractionListener listener) {
		// Unlike render and getView, this uses expressAd without a null check, so it needs an
		// adapter built with a non-null ad.
		expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				if (listener != null) {
					listener.onADClicked(PangleDrawExpressAd.this, new ABAdNativeData());
				}
				// Each click sends two reports: a click report through the helper, and a report
				// event with the entity set to CLICK.
				TtAdManager.getInstance().getHelper().reportClick(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.DRAW_VIDEO_AD.getAdType(), requestData);
				reportEntity.setReportType(ReportType.CLICK.getReportType());
				TtAdManager.getInstance().getHelper().reportEvent(reportEntity, requestData);
			}
			
			@Override
			public void onAdShow(View view, int type) {
				// Only the first show notifies the listener and reports exposure; exposed is never
				// reset.
				if (exposed) return;
				if (listener != null) {
					listener.onADShow(PangleDrawExpressAd.this);
				}
				reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
				requestData.setReportEntity(reportEntity);
				reporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.DRAW_VIDEO_AD.getAdType(), requestData);
				exposed = true;
			}
			
			@Override
			public void onRenderFail(View view, String message, int code) {
				// Render outcomes reach the caller only through these two callbacks, because
				// render itself returns nothing.
				if (listener != null) {
					listener.onRenderFail(PangleDrawExpressAd.this, message, code);
				}
			}
			
			@Override
			public void onRenderSuccess(View view, float width, float height) {
				if (listener != null) {
					listener.onRenderSuccess(PangleDrawExpressAd.this, width, height);
				}
			}
		});
	}
	
	@Override
	public void render() {
		// With no ad, the SDK call is skipped but the request is still reported; requestData must
		// carry base info.
		if (expressAd != null) {
			expressAd.render();
		}
		
		reportRequest(TtAdManager.getInstance().getHelper(), requestData.getBaseInfo().copyBaseData(), PlatformType.TT.getPlatformType(), unionPlacementId(), appId);
	}
	
	@Override
	public View getView() {
		// Both getView overloads return the same SDK view and ignore any policy; they return null
		// when there is no ad.
		return expressAd != null ? expressAd.getExpressAdView() : null;
	}
	
	@Override
	public View getView(ABAdNativeVideoPolicy videoPolicy) {
		return expressAd != null ? expressAd.getExpressAdView() : null;
	}
	
	@Override
	public void resume() {
	}
	
	@Override
	public AdPlatform getAdSourcePlatform() {
		return AdPlatform.kTTPlatform;
	}
	
	@Override
	public String unionPlacementId() {
		return placementId;
	}
	
	private boolean exposed = false;
	//收到事件 109 时补报当前的上报实体
	@Override
	public void response(int serviceType, Object data, String msg, Object tag) {
		// Results from the AdManager land here; only service type 109 with an AdRequestInfo tag
		// re-sends the entity, using the report type set on it last.
		if (serviceType == 109 && tag instanceof AdRequestInfo) {
			TtAdManager.getInstance().getHelper().reportEvent(reportEntity, requestData);
		}
	}
	
	@Override
	public void fail(int code, String msg, int serviceType, Object tag, Exception e) {
		// Failures are only logged.
		LogUtils.e(code + ResourceText.text(new byte[]{}, "") + msg, true);
	}
	
	@Override
	public String getCreativeUid() {
		// No creative id is available, so this returns null.
		return null;
	}
}
