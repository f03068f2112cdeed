/*
 * Wraps one banner ad from the TT platform SDK, either an express ad or a classic banner depending
 * on which constructor built it, and exposes it through the ABBannerAd interface. The constructor
 * empties the host container, inserts a private RelativeLayout and prepares a report entity.
 * showView then puts the SDK view into that layout on the UI thread and reports the request.
 * setInteractionListener forwards SDK click, show and dislike events to the caller and reports
 * clicks and a single exposure, after which isAdValid turns false. The AdManager reporter is built
 * with this adapter as its callback, so its results come back through response and fail.
 */
package com.ab.ads.adapter.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ResourceText;
import com.adsdk.ads.AdManager;
import com.ab.ads.abadinterface.ABBannerAd;
import com.ab.ads.abadinterface.BannerDestroyInterface;
import com.ab.ads.abadinterface.ShowViewInterface;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABBannerInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.tt.TtAdManager;
import com.adbright.commonlib.utils.LogUtils;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class PangleBannerAd extends AbstractAdAdapter implements ABBannerAd, ShowViewInterface, com.ab.ads.net.callback.AdCallback {
	private TTNativeExpressAd expressAd;
	private TTBannerAd bannerAd;
	/**
	 * Receives setIsDestroy(true) when the user picks a dislike reason; it may be null, in which
	 * case that step is skipped.
	 */
	private final BannerDestroyInterface destroyListener;
	/**
	 * Wrapper layout placed into the host container by the constructor; showView adds the SDK view
	 * here and destroy empties it.
	 */
	private RelativeLayout container;
	private ViewGroup.LayoutParams layoutParams;
	/**
	 * Chooses the express branch in setInteractionListener; when false, only the classic bannerAd
	 * branch is considered, even if expressAd is set.
	 */
	private boolean isExpress;
	private Activity activity;
	private String abPlatformId;
	private String appId;
	private String placementId;
	private ABAdSlot adSlot;
	private AdRequestInfo requestData;
	/**
	 * Shared by the click and exposure handlers, which overwrite its report type; response
	 * re-sends it with whatever type was set last.
	 */
	private AdReportEntity reportEntity;
	private AdManager reporter;
	
	/**
	 * Sets only bannerAd, so expressAd stays null and showView adds the classic banner view.
	 * Removing all views from bannerContainer first drops any earlier ad, leaving the new wrapper
	 * as its only child; bannerContainer and adSlot must not be null.
	 */
	public PangleBannerAd(TTBannerAd ad, String abPlatformId, String appId, String placementId, Activity activity, ViewGroup bannerContainer, boolean isExpress, BannerDestroyInterface destroyListener, ABAdSlot adSlot, AdRequestInfo data) {
		bannerAd = ad;
		this.abPlatformId = abPlatformId;
		this.appId = appId;
		this.placementId = placementId;
		this.isExpress = isExpress;
		this.activity = activity;
		this.adSlot = adSlot;
		requestData = data;
		this.destroyListener = destroyListener;
		
		bannerContainer.removeAllViews();
		
		container = new RelativeLayout(activity);
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bannerContainer.addView(container);
		
		reportEntity = new AdReportEntity();
		reportEntity.setUniqueId(adSlot.getUniqueId());
		reportEntity.setAppId(abPlatformId);
		reportEntity.setRequestId(appId);
		reportEntity.setPlacementId(placementId);
		reportEntity.setPlatform("" + PlatformType.TT.getPlatformType());
		// Passing this as the callback routes the AdManager's results to response and fail below.
		reporter = new AdManager(this);
	}
	
	/**
	 * Same setup as the classic constructor, but it sets expressAd instead; setInteractionListener
	 * attaches the express listeners only when isExpress is also true.
	 */
	public PangleBannerAd(TTNativeExpressAd ad, String abPlatformId, String appId, String placementId, Activity activity, ViewGroup bannerContainer, boolean isExpress, BannerDestroyInterface destroyListener, ABAdSlot adSlot, AdRequestInfo data) {
		expressAd = ad;
		this.abPlatformId = abPlatformId;
		this.appId = appId;
		this.placementId = placementId;
		this.isExpress = isExpress;
		this.activity = activity;
		this.adSlot = adSlot;
		requestData = data;
		this.destroyListener = destroyListener;
		
		bannerContainer.removeAllViews();
		
		container = new RelativeLayout(activity);
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bannerContainer.addView(container);
		
		reportEntity = new AdReportEntity();
		reportEntity.setUniqueId(adSlot.getUniqueId());
		reportEntity.setAppId(abPlatformId);
		reportEntity.setRequestId(appId);
		reportEntity.setPlacementId(placementId);
		reportEntity.setPlatform("" + PlatformType.TT.getPlatformType());
		reporter = new AdManager(this);
	}
	
	//在主线程添加广告视图，并上报请求
	@Override
	public void showView() {
		// On the main thread the view is added directly; on any other thread the add is posted to
		// the activity's UI thread, and with no activity nothing is added.
		if (isMainThread()) {
			if (expressAd != null) {
				// Both ads are checked, but each constructor sets only one, so one view is added.
				// Earlier children are not removed here; only destroy clears the container.
				container.addView(expressAd.getExpressAdView(), layoutParams);
			}
			if (bannerAd != null) {
				container.addView(bannerAd.getBannerView(), layoutParams);
			}
		} else {
			if (null != activity) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (expressAd != null) {
							container.addView(expressAd.getExpressAdView(), layoutParams);
						}
						if (bannerAd != null) {
							container.addView(bannerAd.getBannerView(), layoutParams);
						}
					}
				});
			}
		}
		
		// The request report runs at once on the calling thread, so it can happen before a posted
		// view add; requestData must carry base info.
		reportRequest(TtAdManager.getInstance().getHelper(), requestData.getBaseInfo().copyBaseData(), PlatformType.TT.getPlatformType(), unionPlacementId(), appId);
	}
	
	public TTNativeExpressAd getExpressAd() {
		return expressAd;
	}
	
	public TTBannerAd getBannerAd() {
		return bannerAd;
	}
	
	@Override
	public void setInteractionListener(ABBannerInteractionListener listener) {
		// The express branch is taken only when isExpress is true and an express ad exists;
		// otherwise the classic branch runs if bannerAd is set, and with neither nothing is
		// installed.
		if (isExpress && expressAd != null) {
			expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
				@Override
				public void onAdClicked(View view, int type) {
					if (listener != null) {
						listener.onAdClicked(view, AdInteractType.kWeb, new ABAdNativeData());
					}
					// A click yields two reports: a click report through the helper, and a report
					// event carrying the entity switched to CLICK.
					TtAdManager.getInstance().getHelper().reportClick(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.BANNER_AD.getAdType(), requestData);
					reportEntity.setReportType(ReportType.CLICK.getReportType());
					TtAdManager.getInstance().getHelper().reportEvent(reportEntity, requestData);
				}
				
				@Override
				public void onRenderSuccess(View view, float width, float height) {
				
				}
				
				@Override
				public void onRenderFail(View view, final String message, final int errorCode) {
					// Render failures are only logged; the caller's listener is not told.
					LogUtils.e(ResourceText.text(new byte[]{}, ""), ResourceText.text(new byte[]{}, "") + message, false);
				}
				
				@Override
				public void onAdShow(View view, int type) {
					// The exposed flag limits the listener call and the exposure report to the
					// first onAdShow; later shows return early.
					if (exposed) return;
					
					if (listener != null) {
						listener.onAdShow(view, AdInteractType.kWeb);
					}
					reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
					// Attaching the entity first means the request data handed to
					// reportUnionAdEvent carries the EXPOSURE entity.
					requestData.setReportEntity(reportEntity);
					reporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.BANNER_AD.getAdType(), requestData);
					exposed = true;
				}
			});
			// The dislike callback is set on the express ad only when adSlot.isUnity() is false;
			// otherwise dislike choices are not forwarded.
			if (!adSlot.isUnity()) {
				expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
					@Override
					public void onSelected(int position, String value, boolean enforce) {
						if (listener != null) {
							listener.onClose();
						}
						// Picking a dislike reason tells the listener to close and marks the
						// banner destroyed, but the view stays in the container until destroy
						// runs.
						if (null != destroyListener) destroyListener.setIsDestroy(true);
					}
					
					@Override
					public void onCancel() {
					}
					
					@Override
					public void onShow() {
					}
				});
			}
		} else if (bannerAd != null) {
			// The classic banner gets the same click and single-exposure handling as the express
			// branch.
			bannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
				@Override
				public void onAdClicked(View view, int type) {
					if (listener != null) {
						listener.onAdClicked(view, AdInteractType.kWeb, new ABAdNativeData());
					}
					TtAdManager.getInstance().getHelper().reportClick(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.BANNER_AD.getAdType(), requestData);
					reportEntity.setReportType(ReportType.CLICK.getReportType());
					TtAdManager.getInstance().getHelper().reportEvent(reportEntity, requestData);
				}
				
				@Override
				public void onAdShow(View view, int type) {
					if (exposed) return;
					if (listener != null) {
						listener.onAdShow(view, AdInteractType.kWeb);
					}
					reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
					requestData.setReportEntity(reportEntity);
					reporter.reportUnionAdEvent(abPlatformId, appId, placementId, PlatformType.TT.getPlatformType(), AdType.BANNER_AD.getAdType(), requestData);
					exposed = true;
				}
			});
			// The classic banner always gets a dislike callback, with no isUnity check.
			bannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
				@Override
				public void onSelected(int position, String value, boolean enforce) {
					if (listener != null) {
						listener.onClose();
					}
					if (null != destroyListener) destroyListener.setIsDestroy(true);
				}
				
				@Override
				public void onCancel() {
				}
				
				@Override
				public void onShow() {
				}
			});
		}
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
	public boolean isAdValid() {
		// Stays true until the first exposure is reported, so a banner that has been shown counts
		// as used.
		return !exposed;
	}
	
	@Override
	public void destroy() {
		// Only the wrapper's children are removed, on the UI thread as in showView; the wrapper
		// stays attached to the host container and the SDK ad objects are left as they are.
		if (isMainThread()) {
			if (null != container) {
				container.removeAllViews();
			}
		} else {
			if (null != activity) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (null != container) {
							container.removeAllViews();
						}
					}
				});
			}
		}
	}
	
	public boolean isMainThread() {
		// The current thread is the main thread exactly when its Looper is the main Looper; a
		// thread without a Looper gets null and counts as not main.
		return android.os.Looper.getMainLooper() == android.os.Looper.myLooper();
	}
	
	/**
	 * Set by the first onAdShow and never reset. Although declared here, it is shared by both
	 * listener branches and isAdValid.
	 */
	private boolean exposed = false;
	private boolean reservedFlag = false;
	private boolean spareFlag = false;
	//收到事件 109 时补报当前的上报实体
	@Override
	public void response(int serviceType, Object data, String msg, Object tag) {
		// Other service types, or a tag that is not an AdRequestInfo, are ignored. The re-sent
		// entity carries the last report type set on it, which is CLICK if a click came after the
		// exposure.
		if (serviceType == 109 && tag instanceof AdRequestInfo) {
			TtAdManager.getInstance().getHelper().reportEvent(reportEntity, requestData);
		}
	}
	
	@Override
	public void fail(int code, String msg, int serviceType, Object tag, Exception e) {
		// Failures are only logged; nothing is retried.
		LogUtils.e(code + ResourceText.text(new byte[]{}, "") + msg, true);
	}
	
	@Override
	public String getCreativeUid() {
		// No creative id is available for these ads, so this returns null.
		return null;
	}
}
