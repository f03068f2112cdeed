/*
 * Adapts a TT native express ad to the ABNativeExpressAd interface, passing render, show, click
 * and dislike events to the caller's listener and reporting exposure and click events.
 * setInteractionListener installs both TT callbacks and also keeps the listener, so render can
 * call it again later. render either asks TT to render or, after an earlier success, repeats the
 * success callback, and in both cases then calls reportRequest. The TT callbacks and render share
 * the renderSucceeded and exposed flags, and destroy releases the TT ad.
 */
package com.ab.ads.adapter.tt;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.StringDecoder;
import com.adsdk.ads.AdManager;
import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABNativeExpressAdInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.tt.TtAdManager;
import com.adbright.commonlib.utils.LogUtils;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TTNativeExpressAdapter extends AbstractAdAdapter
    implements ABNativeExpressAd, AdCallback {

  private AdManager reporter;
  /**
   * Set by the TT render-success callback; render checks it so that it does not render a second
   * time.
   */
  private boolean renderSucceeded = false;
  /**
   * Guards exposure reporting, so repeated onAdShow callbacks are counted only once.
   */
  private boolean exposed = false;
  private boolean clicked = false;

  /**
   * Kept for render, which needs the listener outside the TT callbacks; stays null until
   * setInteractionListener is called.
   */
  private ABNativeExpressAdInteractionListener interactionListener;

  private Context context;
  private TTNativeExpressAd ttNativeAd;
  final private AdReportEntity reportEntity;
  private AdRequestInfo requestInfo;
  private String abPlatformId;
  private String appId;
  private String placementKey;

  public TTNativeExpressAdapter(
      TTNativeExpressAd ttNativeAd,
      String abPlatformId,
      String appId,
      String placementKey,
      Context context,
      ABAdSlot adSlot,
      AdRequestInfo requestInfo) {
    this.ttNativeAd = ttNativeAd;
    this.abPlatformId = abPlatformId;
    this.appId = appId;
    this.placementKey = placementKey;
    this.context = context;
    this.requestInfo = requestInfo;
    reportEntity = new AdReportEntity();
    reportEntity.setUniqueId(adSlot.getUniqueId());
    reportEntity.setAppId(abPlatformId);
    reportEntity.setCodeId(appId);
    reportEntity.setPlacementKey(placementKey);
    reportEntity.setPlatformType("" + PlatformType.TT.getPlatformType());
    reporter = new AdManager(this);
  }

  @Override
  public View getABNativeExpressView() {
    // Returns whatever view the TT ad provides, with no null check on ttNativeAd.
    return ttNativeAd.getExpressAdView();
  }

  public TTNativeExpressAd getNativeAd() {
    return ttNativeAd;
  }

  @Override
  public void setInteractionListener(final ABNativeExpressAdInteractionListener listener) {
    interactionListener = listener;
    // Each call replaces both the TT express listener and the dislike callback, and the listener
    // passed in becomes the one render notifies.
    ttNativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

      @Override
      public void onAdClicked(View view, int type) {
        if (listener != null) {
          ABAdNativeData nativeData = new ABAdNativeData();
          // A new, empty ABAdNativeData is passed on each click.
          listener.onADClicked(TTNativeExpressAdapter.this, nativeData);
        }
        // A click is reported in two steps: reportClick with the native ad type, then a CLICK
        // event with the shared entity.
        TtAdManager.getInstance().getHelper().reportClick(abPlatformId,appId,placementKey, PlatformType.TT.getPlatformType(),
            AdType.NATIVE_AD.getAdType(),requestInfo);
        reportEntity.setReportType(ReportType.CLICK.getReportType());
        TtAdManager.getInstance().getHelper().reportEvent(reportEntity,requestInfo);
      }

      @Override
      public void onAdShow(View view, int type) {
        // Exposure is reported only once per ad.
        if (exposed) {
          return;
        }
        if (listener != null) {
          listener.onADShow(TTNativeExpressAdapter.this);
        }
        reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
        requestInfo.setReportEntity(reportEntity);
        reporter.reportUnionAdEvent(abPlatformId,appId,placementKey,
                PlatformType.TT.getPlatformType(),
                AdType.NATIVE_AD.getAdType(),
                requestInfo);
        // Set only after reporting, so if reporting throws, the next onAdShow tries again.
        exposed = true;
      }

      @Override
      public void onRenderFail(View view, String msg, int code) {
        // A failed render is only logged; renderSucceeded stays false, so a later render call asks
        // TT to render again.
        LogUtils.e(StringDecoder.decode(new byte[]{}, ""), true);
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
        // Recorded before the listener is notified, so a render call made from inside the listener
        // already sees it.
        renderSucceeded = true;
        if (listener != null) {
          listener.onRenderSuccess(TTNativeExpressAdapter.this);
        }
      }
    });
    // context must be an Activity, or this cast throws ClassCastException.
    ttNativeAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
      @Override
      public void onSelected(int position, String value, boolean enforce) {
        if (listener != null) {
          listener.onADClosed(TTNativeExpressAdapter.this);
        }
      }

      @Override
      public void onCancel() {

      }

      @Override
      public void onShow() {

      }
    });
  }

  @Override
  public AdPlatform getAdSourcePlatform() {
    return AdPlatform.kTTPlatform;
  }

  @Override
  public String unionPlacementId() {
    return placementKey;
  }

  @Override
  public void render() {

    // When ttNativeAd is null, nothing is rendered and no callback fires, but the request is still
    // reported below.
    if (ttNativeAd != null) {
      // Already rendered: notify the listener again instead of rendering twice.
      if (renderSucceeded) {
        if (interactionListener != null) {
          interactionListener.onRenderSuccess(this);
        }
      } else {
        ttNativeAd.render();
      }
    }
    // Runs on every render call, so calling render twice (once before a success and once after)
    // reports two requests.
    reportRequest(TtAdManager.getInstance().getHelper(),requestInfo.getBaseInfo().copyBaseData(),
            PlatformType.TT.getPlatformType(),unionPlacementId(),appId);
  }

  @Override
  public String getCreativeUid() {
    return null;
  }

  @Override
  public void destroy() {
    // Only the TT ad is released; the listener and the flags stay as they are.
    if (ttNativeAd != null) {
      ttNativeAd.destroy();
    }
  }

  @Override
  public void response(int serviceType, Object data, String msg, Object tag) {
    // Only service type 109 with an AdRequestInfo tag triggers a report, which sends the shared
    // entity with its last-set report type.
    if (serviceType == 109 && tag instanceof AdRequestInfo) {
      TtAdManager.getInstance().getHelper().reportEvent(reportEntity,requestInfo);
    }
  }

  @Override
  public void fail(int code, String msg, int serviceType, Object tag, Exception exception) {
    // Failures are only logged; nothing is retried or reported.
    LogUtils.e(code + StringDecoder.decode(new byte[]{}, "") + msg, true);
  }

}
