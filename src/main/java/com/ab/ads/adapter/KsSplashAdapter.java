/*
 * Wraps a loaded KsSplashScreenAd as the app's ABSplashAd. It builds either a view or a fragment
 * from the SDK ad, passes the SDK's show, click, skip and end callbacks on to an
 * ABSplashInteractionListener, and reports exposure, click and show-flow events.
 * setInteractionListener must run before showAd, because it is what creates adView or adFragment.
 * showAd then puts the view into an internal RelativeLayout and that layout into the caller's
 * container. One AdReportEntity, filled in the constructor, is reused for every report, with its
 * report type switched per event; the adapter is also the AdCallback of its own AdManager
 * reporter.
 */
package com.ab.ads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.StringCipher;
import com.adsdk.ads.AdManager;
import com.ab.ads.abadinterface.ABSplashAd;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABSplashInteractionListener;
import com.ab.ads.type.AdType;
import com.ab.ads.type.NodeType;
import com.ab.ads.type.PlatformType;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestData;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.ks.KsAdManager;
import com.ab.ads.net.callback.AdCallback;
import com.adbright.commonlib.utils.LogUtils;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * des:开屏广告实现
 */
public class KsSplashAdapter extends AbstractAdAdapter implements ABSplashAd, AdCallback {

    private static final String LOG_TAG = StringCipher.decode(new byte[]{}, "");
    private KsSplashScreenAd ksSplashAd;
    private String abPlatformId;
    private String unionAppId;
    private String unionPlacementId;
    private boolean useFragment;
    /**
     * Internal RelativeLayout that holds adView; it is the view attached to the caller's container
     * and the view passed back to the listener on a click.
     */
    private RelativeLayout adContainer;
    private View adView;
    private Fragment adFragment;
    private AdRequestInfo requestInfo;

    /**
     * Match-parent size used each time adView is added to adContainer.
     */
    private final ViewGroup.LayoutParams containerParams;

    private AdReportEntity reportData;
    private AdManager reporter;
    private Context context;
    /**
     * Set once the ad has been placed for display; from then on isAdValid returns false.
     */
    private boolean adShown = false;
    /**
     * Guards showAd(ViewGroup) so the show-flow report goes out once per adapter, even if that
     * method is called several times.
     */
    private boolean reportedShow = false;

    /**
     * Fills the report entity with ids that stay the same for every later event; abPlatformId is
     * stored as the union request id. The AdManager is given this adapter as its callback, so its
     * results arrive in response and fail.
     */
    public KsSplashAdapter(KsSplashScreenAd splashAd, String abPlatformId, String unionAppId,
                           String unionPlacementId, boolean useFragment, Context context,
                           ABAdSlot abAdSlot, AdRequestInfo requestInfo) {
        this.ksSplashAd = splashAd;
        this.abPlatformId = abPlatformId;
        this.unionAppId = unionAppId;
        this.unionPlacementId = unionPlacementId;
        this.useFragment = useFragment;
        this.requestInfo = requestInfo;
        this.context = context;
        adContainer = new RelativeLayout(context);
        containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        reportData = new AdReportEntity();
        reportData.setUnionRequestId(abPlatformId);
        reportData.setUnionAppId(unionAppId);
        reportData.setUnionPlacementId(unionPlacementId);
        reportData.setUniqueId(abAdSlot.getUniqueId());
        reportData.setPlatformType(PlatformType.KS.getPlatformType() + "");
        this.reporter = new AdManager(this);
    }

    /**
     * Same as the other constructor, except that the internal layout is added to the given
     * container at once. The layout therefore already has a parent when showAd(ViewGroup) runs,
     * and that method moves it.
     */
    public KsSplashAdapter(KsSplashScreenAd splashAd, String abPlatformId, String unionAppId,
                           String unionPlacementId, boolean useFragment, Context context, ViewGroup adContainer,
                           ABAdSlot abAdSlot, AdRequestInfo requestInfo) {
        this.ksSplashAd = splashAd;
        this.abPlatformId = abPlatformId;
        this.unionAppId = unionAppId;
        this.unionPlacementId = unionPlacementId;
        this.useFragment = useFragment;
        this.requestInfo = requestInfo;
        this.context = context;
        this.adContainer = new RelativeLayout(context);
        this.containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.addView(this.adContainer);

        reportData = new AdReportEntity();
        reportData.setUnionRequestId(abPlatformId);
        reportData.setUnionAppId(unionAppId);
        reportData.setUnionPlacementId(unionPlacementId);
        reportData.setUniqueId(abAdSlot.getUniqueId());
        reportData.setPlatformType(PlatformType.KS.getPlatformType() + "");
        this.reporter = new AdManager(this);
    }

    public KsSplashScreenAd getKsSplashAd() {
        return this.ksSplashAd;
    }

    @Override
    public void setInteractionListener(ABSplashInteractionListener interactionListener) {
        // Picks the SDK's view form or fragment form; only the chosen one of adView and adFragment
        // is set, and the other stays null.
        if (!useFragment) {
            bindViewAd(interactionListener);
        } else {
            bindFragmentAd(interactionListener);
        }
    }

    /**
     * Asks the SDK for a ready view and keeps it in adView. A null interactionListener only skips
     * the forwarding; every report below is still sent.
     */
    private void bindViewAd(final ABSplashInteractionListener interactionListener) {
        adView = ksSplashAd.getView(context, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                ABSplashInteractionListener innerListener = interactionListener;
                if (innerListener != null) {
                    // The internal wrapper layout, not the SDK view, is passed as the clicked
                    // view, with null as the second argument.
                    innerListener.onAdClicked(adContainer, null);
                }
                //上报点击
                KsAdManager.getInstance().getReporter().reportClick(abPlatformId, unionAppId, unionPlacementId, PlatformType.KS.getPlatformType(),
                        AdType.SPLASH_AD.getAdType(), requestInfo);
                // A click is reported twice: once by reportClick above, and once as this generic
                // event, with the shared entity retyped to CLICK.
                reportData.setReportType(ReportType.CLICK.getReportType());
                KsAdManager.getInstance().getReporter().reportEvent(reportData, requestInfo);
            }

            @Override
            public void onAdShowError(int code, String msg) {
                // Show errors are only logged, under tags from StringCipher; the listener gets no
                // callback for them.
                LogUtils.e(StringCipher.decode(new byte[]{}, ""),

                        StringCipher.decode(new byte[]{}, "") + code + StringCipher.decode(new byte[]{}, "") + msg, true);
            }

            @Override
            public void onAdShowEnd() {
                // Both a normal end and a skip lead to onAdDismiss, so the listener cannot tell
                // them apart.
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }

            @Override
            public void onAdShowStart() {
                ABSplashInteractionListener splashInteractionListener = interactionListener;
                if (splashInteractionListener != null) {
                    // onAdExposure is called before onAdShow, each once per SDK start callback.
                    splashInteractionListener.onAdExposure();
                    splashInteractionListener.onAdShow();
                }
                //上报曝光
                reportData.setReportType(ReportType.EXPOSURE.getReportType());
                // The entity, now typed as EXPOSURE, is attached to requestInfo before the report,
                // so the union event carries it. This report uses the adapter's own AdManager,
                // whose reply comes back through response.
                requestInfo.setReportEntity(reportData);
                reporter.reportUnionAdEvent(abPlatformId, unionAppId, unionPlacementId, PlatformType.KS.getPlatformType(),
                        AdType.SPLASH_AD.getAdType(), requestInfo);
            }

            @Override
            public void onSkippedAd() {
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogCancel() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });
    }

    /**
     * Handles callbacks the same way as bindViewAd, but the SDK returns a Fragment, kept in
     * adFragment; the showAd methods attach only adView, never adFragment.
     */
    private void bindFragmentAd(final ABSplashInteractionListener interactionListener) {
        adFragment = ksSplashAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onAdClicked() {
                ABSplashInteractionListener innerListener = interactionListener;
                if (innerListener != null) {
                    innerListener.onAdClicked(adContainer, null);
                }
                //上报点击
                KsAdManager.getInstance().getReporter().reportClick(abPlatformId, unionAppId, unionPlacementId, PlatformType.KS.getPlatformType(),
                        AdType.SPLASH_AD.getAdType(), requestInfo);
                reportData.setReportType(ReportType.CLICK.getReportType());
                KsAdManager.getInstance().getReporter().reportEvent(reportData, requestInfo);
            }

            @Override
            public void onAdShowError(int code, String msg) {
                LogUtils.e(StringCipher.decode(new byte[]{}, ""),

                        StringCipher.decode(new byte[]{}, "") + code + StringCipher.decode(new byte[]{}, "") + msg, true);
            }

            @Override
            public void onAdShowEnd() {
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }

            @Override
            public void onAdShowStart() {
                ABSplashInteractionListener splashInteractionListener = interactionListener;
                if (splashInteractionListener != null) {
                    splashInteractionListener.onAdExposure();
                    splashInteractionListener.onAdShow();
                }
                //上报曝光
                reportData.setReportType(ReportType.EXPOSURE.getReportType());
                requestInfo.setReportEntity(reportData);
                reporter.reportUnionAdEvent(abPlatformId, unionAppId, unionPlacementId, PlatformType.KS.getPlatformType(),
                        AdType.SPLASH_AD.getAdType(), requestInfo);
            }

            @Override
            public void onSkippedAd() {
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }

            @Override
            public void onDownloadTipsDialogCancel() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });
    }

    @Override
    public void showAd() {
        // In view mode adView must already exist, so setInteractionListener has to run first; in
        // fragment mode only the request report below is sent.
        if (!useFragment) {
            //创建控件进行展示
            adShown = true;
            adContainer.addView(adView, containerParams);
        }
        // Sends the request report with the KS platform type, the placement id and the app id,
        // whether or not a view was added.
        reportRequest(KsAdManager.getInstance().getReporter(), requestInfo.getBaseInfo().copyBaseData(), PlatformType.KS.getPlatformType(),
                unionPlacementId(), unionAppId);
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        // Unlike showAd(), this marks the ad as shown in both modes.
        adShown = true;
        if (!useFragment) {
            this.adContainer.addView(this.adView, containerParams);
        }
        // Removes the wrapper from any earlier parent, such as the container given to the second
        // constructor. A View can have only one parent, and addView throws if it already has one.
        if (this.adContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.adContainer.getParent()).removeView(this.adContainer);
        }
        adContainer.addView(this.adContainer);
        if (reportedShow)
            return;
        // Appends a show-node union record to the base request data and sends it as a flow report.
        AdRequestData attachRequestData = attachRequestData(requestInfo.getBaseInfo().copyBaseData());
        KsAdManager.getInstance().getReporter().reportFlow(attachRequestData);
        reportedShow = true;
    }

    @Override
    public String unionPlacementId() {
        return unionPlacementId;
    }

    @Override
    public AdPlatform getAdSourcePlatform() {
        return AdPlatform.kKSPlatform;
    }

    @Override
    public boolean isAdValid() {
        // The ad is valid only before it is shown and only once adView exists; in fragment mode
        // adView stays null, so this returns false.
        if (adShown) {
            return false;
        }
        return adView != null;
    }

    @Override
    public void fail(int errorCode, String message, int serviceType, Object tag, Exception e) {
        // Reporter failures are only logged with the code and the message; serviceType, tag and e
        // are ignored.
        LogUtils.e(errorCode + StringCipher.decode(new byte[]{}, "") + message, true);
    }

    /**
     * Builds one union record with the show node type, the KS platform type as a string, the
     * placement and app ids, and the current epoch milliseconds as a string start time. It appends
     * the record to requestData and returns that same object.
     */
    private AdRequestData attachRequestData(AdRequestData requestData) {
        AdRequestData.AdUnionReqData abAdUnionReqData = new AdRequestData.AdUnionReqData();
        abAdUnionReqData.setNodeType(NodeType.AdBrightNodeTypeShow.getNodeType());
        abAdUnionReqData.setPlatformType(PlatformType.KS.getPlatformType() + "");
        abAdUnionReqData.setUnionPlacementId(unionPlacementId);
        abAdUnionReqData.setUnionAppId(unionAppId);
        abAdUnionReqData.setStartTime("" + System.currentTimeMillis());
        requestData.addAdUnionReqData(abAdUnionReqData);
        return requestData;
    }

    @Override
    public void response(int serviceType, Object data, String message, Object tag) {
        // Only service type 109 with an AdRequestInfo tag leads to a follow-up. The shared entity
        // is then sent as an event with whatever report type it last held, for example EXPOSURE
        // after onAdShowStart.
        if (serviceType == 109) {
            if (tag instanceof AdRequestInfo) {
                KsAdManager.getInstance().getReporter().reportEvent(reportData, requestInfo);
            }
        }
    }

    @Override
    public String getCreativeUid() {
        return null;
    }
}
