/*
 * Adapts a TT rewarded video ad to the ABRewardVideoAd interface. The constructor builds one
 * AdReportEntity that carries the reward info and the slot, app, code and placement ids.
 * setInteractionListener installs a TT listener that passes show, click, close, completion, error
 * and reward events to the caller and reports exposure, click, completion and reward events.
 * showRewardVideoAd plays the video at most once and tracks the request and the actual show in two
 * flags, which back isAdValid and hasShown. response and fail receive the results of the reporter,
 * which is built with this adapter as its callback.
 */
package com.ab.ads.adapter.tt;

import android.app.Activity;

import com.StringDecoder;
import com.adsdk.ads.AdConstants;
import com.adsdk.ads.AdManager;
import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABRewardVideoInteractionListener;
import com.ab.ads.adapter.AbstractAdAdapter;
import com.ab.ads.type.AdType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.tt.TtAdManager;
import com.adbright.commonlib.utils.LogUtils;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class TTRewardVideoAdapter extends AbstractAdAdapter
    implements ABRewardVideoAd, AdCallback {

  /**
   * Static, so every instance shares it; used as the tag when a repeat show is logged.
   */
  private static String logTag = StringDecoder.decode(new byte[]{}, "");
  private AdManager reporter;

  private String abPlatformId;
  private String appId;
  private String placementKey;
  private TTRewardVideoAd ttRewardVideoAd;

  final private AdReportEntity reportEntity;
  /**
   * Handed to the listener on reward verification once its transaction id is set; getRewardInfo
   * returns this same field.
   */
  private ABRewardInfo rewardInfo;
  private AdRequestInfo requestInfo;
  /**
   * True only after showRewardVideoAd has actually called the TT show method; this is the value
   * hasShown returns.
   */
  private boolean rewardShown = false;
  /**
   * True after any showRewardVideoAd call, even when the TT ad was null.
   */
  private boolean showRequested = false;
  private Activity activity;
  private boolean verified = false;

  public TTRewardVideoAdapter(
      String abPlatformId,
      String appId,
      String placementKey,
      TTRewardVideoAd ttRewardVideoAd,
      ABRewardInfo rewardInfo,
      Activity activity,
      ABAdSlot slot,
      AdRequestInfo requestInfo) {
    this.abPlatformId = abPlatformId;
    this.appId = appId;
    this.placementKey = placementKey;
    this.ttRewardVideoAd = ttRewardVideoAd;
    this.activity = activity;
    this.rewardInfo = rewardInfo;
    this.requestInfo = requestInfo;

    reportEntity = new AdReportEntity();
    // The reward info is attached to the entity that every report from this adapter uses.
    reportEntity.setRewardInfo(this.rewardInfo);
    reportEntity.setUniqueId(slot.getUniqueId());
    reportEntity.setAppId(abPlatformId);
    reportEntity.setCodeId(appId);
    reportEntity.setPlacementKey(placementKey);
    reportEntity.setPlatformType("" + PlatformType.TT.getPlatformType());
    reporter = new AdManager(this);
  }

  public TTRewardVideoAd getRewardVideoAd() {
    return ttRewardVideoAd;
  }

  @Override
  public void setInteractionListener(final ABRewardVideoInteractionListener listener) {
    // Replaces any earlier TT listener; with a null listener, events are still reported but not
    // passed on.
    ttRewardVideoAd.setRewardAdInteractionListener(
        new TTRewardVideoAd.RewardAdInteractionListener() {

          @Override
          public void onAdShow() {
            if (listener != null) {
              listener.onAdShow();
            }
            reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
            // The type is set to exposure before the entity is attached to requestInfo, so the
            // union event sent next carries that type.
            requestInfo.setReportEntity(reportEntity);
            reporter.reportUnionAdEvent(abPlatformId,appId,placementKey,PlatformType.TT.getPlatformType(),
                    AdType.REWARD_VIDEO_AD.getAdType(),requestInfo);
          }

          @Override
          public void onAdVideoBarClick() {
            if (listener != null) {
              listener.onAdClick(new ABAdNativeData());
            }
            // A click is reported in two steps: reportClick with the reward video ad type, then a
            // CLICK event with the shared entity.
            TtAdManager.getInstance().getHelper().reportClick(abPlatformId,appId,placementKey, PlatformType.TT.getPlatformType(),
                AdType.REWARD_VIDEO_AD.getAdType(),requestInfo);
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
            if (listener != null) {
              listener.onVideoComplete();
            }
            // The completion event is reported even when no listener is set.
            reportEntity.setReportType(ReportType.VIDEO_COMPLETE.getReportType());
            TtAdManager.getInstance().getHelper().reportEvent(reportEntity,requestInfo);
          }

          @Override
          public void onVideoError() {
            if (listener != null) {
              // The message starts with the adapter's class as String.valueOf renders it, followed
              // by AdConstants.videoErrorMessage.
              listener.onVideoError(
                      AdConstants.videoErrorCode,
                  String.valueOf(TTRewardVideoAdapter.this.getClass()) + AdConstants.videoErrorMessage);
            }
          }

          @Override
          public void onRewardVerify(boolean valid, int rewardAmount, String rewardName,int errorCode,String message) {
            // Both branches set the transaction id before the listener sees rewardInfo; the
            // amount, name, error code and message from TT are not passed on.
            if (valid) {
              rewardInfo.setTransId(StringDecoder.decode(new byte[]{}, ""));
            } else {
              rewardInfo.setTransId(StringDecoder.decode(new byte[]{}, ""));
            }
            if (listener != null) {
              listener.onRewardVerify(valid, rewardInfo);
            }
            // The reward event is reported whether verification was valid or not.
            reportEntity.setReportType(ReportType.REWARD.getReportType());
            TtAdManager.getInstance().getHelper().reportEvent(reportEntity,requestInfo);
          }

          @Override
          public void onSkippedVideo() {}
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
  public void showRewardVideoAd() {
    // Set before any check, so isAdValid turns false on the first call even if nothing gets shown.
    showRequested = true;
    if (ttRewardVideoAd != null) {
      // The video may be shown only once.
      if (!rewardShown) {
        ttRewardVideoAd.showRewardVideoAd(activity);
        rewardShown = true;
      } else {
        // A repeat call only logs here, but the request below is still reported.
        LogUtils.e(logTag, StringDecoder.decode(new byte[]{}, ""), false);
      }
    }
    // Runs on every call, including repeat calls that showed nothing.
    reportRequest(TtAdManager.getInstance().getHelper(),requestInfo.getBaseInfo().copyBaseData(),
            PlatformType.TT.getPlatformType(),unionPlacementId(),appId);
  }

  @Override
  public boolean hasShown() {
    return rewardShown;
  }

  @Override
  public boolean isAdValid() {
    // Depends on showRequested rather than rewardShown, so an adapter with a null TT ad also
    // becomes invalid after a show request.
    return !showRequested;
  }

  @Override
  public ABRewardInfo getRewardInfo() {
    return rewardInfo;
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

  @Override
  public String getCreativeUid() {
    // This adapter has no creative id to give, so callers get null.
    return null;
  }
}
