/*
 * Wraps a loaded TT full-screen video ad so callers can use it through the ABInterstitialAd
 * interface. The constructor fills one AdReportEntity with the slot's unique id and the platform,
 * app, code and placement ids. setInteractionListener installs a TT listener that passes show,
 * click and close events to the caller and reports exposure and click events. showView marks the
 * ad as used, shows it and then calls reportRequest, while response and fail receive the results
 * of the reporter, which is built with this adapter as its callback.
 */
package com.ab.ads.adapter.tt;

import android.app.Activity;
import android.content.Context;

import com.StringDecoder;
import com.adsdk.ads.AdManager;
import com.ab.ads.abadinterface.ABInterstitialAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABInterstitialInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.tt.TtAdManager;
import com.adbright.commonlib.utils.LogUtils;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class TTInterstitialAdapter extends AbstractAdAdapter implements ABInterstitialAd,AdCallback {

  /**
   * Constructed with this adapter as its AdCallback; used here only to send the exposure event.
   */
  private AdManager reporter;

  private String abPlatformId;
  private String appId;
  private String placementKey;
  private TTFullScreenVideoAd ttFullScreenAd;
  private Context context;
  /**
   * Built once in the constructor and reused for every report; each event overwrites its report
   * type before sending, so it holds the type of the most recent event.
   */
  final private AdReportEntity reportEntity;
  private AdRequestInfo requestInfo;
  /**
   * Set by showView; once true, isAdValid treats the ad as used up.
   */
  private boolean shown = false;
  private boolean closed = false;

  public TTInterstitialAdapter(
      String abPlatformId,
      String appId,
      String placementKey,
      TTFullScreenVideoAd ttFullScreenAd,
      Context context,
      ABAdSlot slot,
      AdRequestInfo requestInfo) {
    this.abPlatformId = abPlatformId;
    this.appId = appId;
    this.placementKey = placementKey;
    this.ttFullScreenAd = ttFullScreenAd;
    this.context = context;
    this.requestInfo = requestInfo;
    reportEntity = new AdReportEntity();
    reportEntity.setUniqueId(slot.getUniqueId());
    reportEntity.setAppId(abPlatformId);
    reportEntity.setCodeId(appId);
    reportEntity.setPlacementKey(placementKey);
    reportEntity.setPlatformType("" + PlatformType.TT.getPlatformType());
    reporter = new AdManager(this);
  }

  public TTFullScreenVideoAd getFullScreenVideoAd() {
    return ttFullScreenAd;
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
  public void setInteractionListener(final ABInterstitialInteractionListener listener) {
    ttFullScreenAd.setFullScreenVideoAdInteractionListener(
        new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
          @Override
          public void onAdShow() {
            if (listener != null) {
              // No view is passed, and kWeb is given as the interaction type for every show.
              listener.onAdShow(null, AdInteractType.kWeb);
            }
            // The type is set to exposure before the entity is attached to requestInfo, so the
            // union event sent next carries that type.
            reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
            requestInfo.setReportEntity(reportEntity);
            reporter.reportUnionAdEvent(abPlatformId,appId,placementKey,PlatformType.TT.getPlatformType(),
                    AdType.INTERSTITIAL.getAdType(),requestInfo);
          }

          @Override
          public void onAdVideoBarClick() {

            if (listener != null) {
              listener.onAdClicked(null, AdInteractType.kWeb,new ABAdNativeData());
            }
            // A click is reported in two steps: reportClick with the full-screen video ad type,
            // then a CLICK event with the shared entity.
            TtAdManager.getInstance().getHelper().reportClick(abPlatformId,appId,placementKey, PlatformType.TT.getPlatformType(),
                AdType.FULLSCREEN_VIDEO_AD.getAdType(),requestInfo);
            reportEntity.setReportType(ReportType.CLICK.getReportType());
            TtAdManager.getInstance().getHelper().reportEvent(reportEntity,requestInfo);
          }

          @Override
          public void onAdClose() {
            if (listener != null) {
              listener.onAdClose();
            }
          }

          @Override
          public void onVideoComplete() {

          }

          @Override
          public void onSkippedVideo() {

          }
        });
  }

  @Override
  public boolean isAdValid() {
    // False as soon as showView has been called, even if the TT ad was null and nothing was shown.
    return !shown;
  }

  @Override
  public void response(int serviceType, Object data, String msg, Object tag) {
    // Only service type 109 with an AdRequestInfo tag leads to a report, and the entity goes out
    // with whatever report type was last set on it.
    if (serviceType == 109 && tag instanceof AdRequestInfo) {
      TtAdManager.getInstance().getHelper().reportEvent(reportEntity,requestInfo);
    }
  }

  @Override
  public void fail(int code, String msg, int serviceType, Object tag, Exception exception) {
    // Failures are only logged; nothing is retried or reported.
    LogUtils.e(code + StringDecoder.decode(new byte[]{}, "") + msg, true);
  }

  @Override
  public void showView() {
    // Set before the show call, so the ad counts as used even if the cast or the show call below
    // throws.
    shown = true;
    if (ttFullScreenAd != null) {
      // context must be an Activity here, or the cast throws ClassCastException.
      ttFullScreenAd.showFullScreenVideoAd((Activity) context);
    }
    // Runs on every showView call, whether or not the TT ad was present.
    reportRequest(TtAdManager.getInstance().getHelper(),requestInfo.getBaseInfo().copyBaseData(),
            PlatformType.TT.getPlatformType(),unionPlacementId(),appId);
  }

  @Override
  public String getCreativeUid() {
    // This adapter has no creative id to give, so callers get null.
    return null;
  }
}
