/*
 * Wraps a TT splash ad so the loader can show it inside a RelativeLayout the wrapper owns. The
 * constructor fills a report entity and creates an AdManager that calls back into this object.
 * setInteractionListener bridges TT's events to the caller's listener and sends click and exposure
 * reports, changing the one shared report entity. showAd adds the splash view to the container,
 * and showAd(parent) also moves the container under the given parent; both report the request. The
 * response callback may resend the entity, carrying whichever report type was set last.
 */
package com.ab.ads.adapter.tt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ResourceText;
import com.adsdk.ads.AdManager;
import com.ab.ads.abadinterface.ABSplashAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABSplashInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.tt.TtAdManager;
import com.adbright.commonlib.utils.LogUtils;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashAdWrapper extends AbstractAdAdapter implements ABSplashAd, com.ab.ads.net.callback.AdCallback {
	private TTSplashAd splashAd;
	private String abPlatformId;
	private String appId;
	private String placementId;
	private RelativeLayout container;
	private ViewGroup.LayoutParams layoutParams;
	private AdRequestInfo requestData;
	private AdReportEntity reportEntity;
	private AdManager reporter;
	/**
	 * Set by either showAd and never cleared, so isAdValid is false from the first show on.
	 */
	private boolean shown = false;
	/**
	 * Makes sure TT's show event is forwarded and reported only once, however often it fires.
	 */
	private boolean exposed = false;
	
	public SplashAdWrapper(TTSplashAd ad, String abPlatformId, String appId, String placementId, Context context, ABAdSlot adSlot, AdRequestInfo data) {
		splashAd = ad;
		this.abPlatformId = abPlatformId;
		this.appId = appId;
		this.placementId = placementId;
		requestData = data;
		
		container = new RelativeLayout(context);
		// The splash view fills the container.
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		reportEntity = new AdReportEntity();
		reportEntity.setUniqueId(adSlot.getUniqueId());
		reportEntity.setAppId(abPlatformId);
		reportEntity.setRequestId(appId);
		reportEntity.setPlacementId(placementId);
		reportEntity.setPlatform("" + PlatformType.TT.getPlatformType());
		// This reporter's results come back through response and fail below.
		reporter = new AdManager(this);
	}
	
	public SplashAdWrapper(TTSplashAd ad, String abPlatformId, String appId, String placementId, Context context, ViewGroup splashContainer, ABAdSlot adSlot, AdRequestInfo data) {
		this(ad, abPlatformId, appId, placementId, context, adSlot, data);
		// Attaches the wrapper's own container to the given one at construction; it stays empty
		// until showAd adds the splash view.
		splashContainer.addView(container);
	}
	
	@Override
	public void setInteractionListener(final ABSplashInteractionListener listener) {
		// Replaces any listener set on the TT ad earlier. A null listener still leaves the reports
		// running.
		splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				if (listener != null) {
					listener.onAdClicked(view, new ABAdNativeData());
				}
				// Each click is reported twice: once through reportClick, and once through
				// reportEvent with the entity switched to the click type. Clicks are not
				// deduplicated.
				TtAdManager.getInstance().getHelper().reportClick(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.SPLASH_AD.getAdType(), requestData);
				reportEntity.setReportType(ReportType.CLICK.getReportType());
				TtAdManager.getInstance().getHelper().reportEvent(reportEntity, requestData);
			}
			
			@Override
			public void onAdShow(View view, int type) {
				if (exposed) return;
				if (listener != null) {
					listener.onAdExposure();
					listener.onAdShow();
				}
				reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
				// The entity is attached to the request data before the exposure report, so the
				// reporter receives both together.
				requestData.setReportEntity(reportEntity);
				reporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.SPLASH_AD.getAdType(), requestData);
				exposed = true;
			}
			
			@Override
			public void onAdSkip() {
				// Skipping and running out of time both end in onAdDismiss, so the caller cannot
				// tell them apart.
				if (listener != null) {
					listener.onAdDismiss();
				}
			}
			
			@Override
			public void onAdTimeOver() {
				if (listener != null) {
					listener.onAdDismiss();
				}
			}
		});
	}
	
	//把开屏视图放进自己的容器，并上报展示
	@Override
	public void showAd() {
		shown = true;
		container.addView(splashAd.getSplashView(), layoutParams);
		reportRequest(TtAdManager.getInstance().getHelper(), requestData.getBaseInfo().copyBaseData(), PlatformType.TT.getPlatformType(), unionPlacementId(), appId);
	}
	
	@Override
	public void showAd(ViewGroup parent) {
		shown = true;
		container.addView(splashAd.getSplashView(), layoutParams);
		// A view can have only one parent, so the container is first detached from whatever holds
		// it, such as the layout given to the second constructor, and then added to parent.
		if (container.getParent() instanceof ViewGroup) {
			((ViewGroup) container.getParent()).removeView(container);
		}
		parent.addView(container);
		reportRequest(TtAdManager.getInstance().getHelper(), requestData.getBaseInfo().copyBaseData(), PlatformType.TT.getPlatformType(), unionPlacementId(), appId);
	}
	
	@Override
	public boolean isAdValid() {
		// False after any show; otherwise true whenever a TT ad was supplied.
		if (shown) {
			return false;
		}
		return splashAd != null;
	}
	
	@Override
	public AdPlatform getAdSourcePlatform() {
		return AdPlatform.kTTPlatform;
	}
	
	@Override
	public String unionPlacementId() {
		return placementId;
	}
	
	//收到事件 109 时补报当前的上报实体
	@Override
	public void response(int serviceType, Object data, String msg, Object tag) {
		if (serviceType == 109 && tag instanceof AdRequestInfo) {
			// The entity is sent with whatever report type the last click or exposure left on it.
			TtAdManager.getInstance().getHelper().reportEvent(reportEntity, requestData);
		}
	}
	
	@Override
	public void fail(int code, String msg, int serviceType, Object tag, Exception e) {
		LogUtils.e(code + ResourceText.text(new byte[]{}, "") + msg, true);
	}
	
	@Override
	public String getCreativeUid() {
		return null;
	}
}
