/*
 * Adapts one native draw feed ad from the TT platform SDK to ABDrawNativeVideoAd. The getters copy
 * title, description, icon and images from the SDK ad and map its numeric interaction type and
 * image mode to the shared enums. registerViewForInteraction hands the click views to the SDK,
 * forwards click and first-show events to the caller, reports clicks and one exposure, then
 * reports the request. getVideoView returns the SDK's own ad view, and the remaining video
 * settings are passed straight to the SDK object.
 */
package com.ab.ads.adapter.tt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.ResourceText;
import com.adsdk.ads.AdManager;
import com.ab.ads.abadinterface.ABDrawNativeVideoAd;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.Image;
import com.ab.ads.abadinterface.enums.AdCreativeType;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawNativeAdInteractionListener;
import com.ab.ads.abnativead.ABAdNativeContainer;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.tt.TtAdManager;
import com.adbright.commonlib.utils.LogUtils;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PangleDrawNativeAd extends AbstractAdAdapter implements ABDrawNativeVideoAd, com.ab.ads.net.callback.AdCallback {
	private TTDrawFeedAd drawFeedAd;
	private String abPlatformId;
	private String appId;
	private String placementId;
	private AdRequestInfo requestData;
	private ABAdNativeVideoPolicy videoPolicy;
	private AdReportEntity reportEntity;
	private AdManager reporter;
	
	/**
	 * adSlot supplies only the report entity's unique id; the SDK ad and ids are kept for every
	 * later call.
	 */
	public PangleDrawNativeAd(TTDrawFeedAd ad, String abPlatformId, String appId, String placementId, ABAdSlot adSlot, AdRequestInfo data) {
		drawFeedAd = ad;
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
	
	@Override
	public AdPlatform getAdSourcePlatform() {
		return AdPlatform.kTTPlatform;
	}
	
	@Override
	public String unionPlacementId() {
		return placementId;
	}
	
	@Override
	public String getTitle() {
		return drawFeedAd.getTitle();
	}
	
	@Override
	public String getIconUrl() {
		// Requires the SDK ad to have a non-null icon.
		return drawFeedAd.getIcon().getImageUrl();
	}
	
	@Override
	public String getDesc() {
		return drawFeedAd.getDescription();
	}
	
	@Override
	public List<Image> getImageList() {
		// Each call builds a fresh list of Image copies in SDK order. An empty SDK list gives an
		// empty result; the SDK list itself must not be null.
		List<Image> list = new ArrayList<>();
		List<TTImage> ttImages = drawFeedAd.getImageList();
		for (TTImage ttImage : ttImages) {
			Image image = new Image();
			image.setWidth(ttImage.getWidth());
			image.setHeight(ttImage.getHeight());
			image.setUrl(ttImage.getImageUrl());
			list.add(image);
		}
		return list;
	}
	
	//交互类型 4 为下载，其余按网页处理
	@Override
	public AdInteractType getInteractType() {
		AdInteractType adInteractType = AdInteractType.kWeb;
		// For example, an interaction type of 3 matches no case and keeps the kWeb default.
		switch (drawFeedAd.getInteractionType()) {
			case 2:
				adInteractType = AdInteractType.kWeb;
				break;
			case 4:
				adInteractType = AdInteractType.kDownloadApp;
				break;
		}
		return adInteractType;
	}
	
	//按穿山甲的图片模式映射素材类型
	@Override
	public AdCreativeType getCreativeType() {
		AdCreativeType creativeType = AdCreativeType.kSingleImage;
		// Modes 2, 3 and 16, and any unmatched mode, give kSingleImage; for example, mode 1 falls
		// through to the default.
		switch (drawFeedAd.getImageMode()) {
			case 2:
			case 3:
			case 16:
				creativeType = AdCreativeType.kSingleImage;
				break;
			case 5:
				creativeType = AdCreativeType.kVideo;
				break;
			case 4:
				creativeType = AdCreativeType.kMultiImage;
				break;
		}
		return creativeType;
	}
	
	@Override
	public void registerViewForInteraction(ViewGroup nativeAdView, Map<ClickType, View> clickViews, final ABDrawNativeAdInteractionListener listener, ViewGroup container) {
		// Only the map's views are kept, in its iteration order; their ClickType keys are dropped,
		// so every view is registered the same way.
		List<View> clickViewList = new ArrayList<>();
		Iterator<Map.Entry<ClickType, View>> iterator;
		iterator = clickViews.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<ClickType, View> entry = iterator.next();
			clickViewList.add(entry.getValue());
		}
		
		// If the container is not an ABAdNativeContainer, the method logs and returns, so no SDK
		// registration and no request report happen.
		if (!(nativeAdView instanceof ABAdNativeContainer)) {
			LogUtils.e(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, ""), false);
			return;
		}
		
		drawFeedAd.registerViewForInteraction(nativeAdView, clickViewList, null, new TTNativeAd.AdInteractionListener() {
			@Override
			public void onAdClicked(View view, TTNativeAd ad) {
				if (listener != null) {
					listener.onAdClicked(view, PangleDrawNativeAd.this, new ABAdNativeData());
				}
				// A click sends two reports: a click report through the helper, and a report event
				// with the entity set to CLICK.
				TtAdManager.getInstance().getHelper().reportClick(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.DRAW_VIDEO_AD.getAdType(), requestData);
				reportEntity.setReportType(ReportType.CLICK.getReportType());
				TtAdManager.getInstance().getHelper().reportEvent(reportEntity, requestData);
			}
			
			@Override
			public void onAdCreativeClick(View view, TTNativeAd ad) {
				// Creative clicks report first and then notify the listener, the reverse of
				// onAdClicked; both send the same reports.
				TtAdManager.getInstance().getHelper().reportClick(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.DRAW_VIDEO_AD.getAdType(), requestData);
				if (listener != null) {
					listener.onAdClicked(view, PangleDrawNativeAd.this, new ABAdNativeData());
				}
				reportEntity.setReportType(ReportType.CLICK.getReportType());
				TtAdManager.getInstance().getHelper().reportEvent(reportEntity, requestData);
			}
			
			@Override
			public void onAdShow(TTNativeAd ad) {
				// Only the first show notifies the listener and reports exposure; exposed is never
				// reset.
				if (exposed) return;
				if (listener != null) {
					listener.onAdShow(PangleDrawNativeAd.this);
				}
				
				reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
				requestData.setReportEntity(reportEntity);
				reporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.DRAW_VIDEO_AD.getAdType(), requestData);
				
				exposed = true;
			}
		});
		// The request is reported only after a successful registration; requestData must carry
		// base info.
		reportRequest(TtAdManager.getInstance().getHelper(), requestData.getBaseInfo().copyBaseData(), PlatformType.TT.getPlatformType(), unionPlacementId(), appId);
	}
	
	@Override
	public View getVideoView(Activity hostActivity, ABAdNativeVideoPolicy videoPolicy) {
		// The policy is stored, but the SDK view is returned unchanged and hostActivity is not
		// used.
		this.videoPolicy = videoPolicy;
		return drawFeedAd.getAdView();
	}
	
	public TTDrawFeedAd getDrawFeedAd() {
		return drawFeedAd;
	}
	
	@Override
	public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
		drawFeedAd.setCanInterruptVideoPlay(canInterruptVideoPlay);
	}
	
	@Override
	public void setPauseIcon(final Bitmap pauseIcon) {
		drawFeedAd.setPauseIcon(pauseIcon, 50);
	}
	
	@Override
	public void destroyNativeAd() {
	
	}
	
	@Override
	public void resume() {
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
