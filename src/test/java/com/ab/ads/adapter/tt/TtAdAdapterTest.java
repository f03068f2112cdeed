/*
 * Loads every TT ad type through ABAdManager under Robolectric. setUp initialises the SDK with a
 * local own domain and TT ids, waits for init to succeed, starts collecting reports, and builds
 * the manager. Each slot names only a TT code id and asks for one ad. Each test checks the
 * concrete adapter class that comes back, attaches recorded listeners, and compares both the
 * callback order and rec.reports, the ordered kinds of report sent for the ads. Later tests cover
 * ads shown without an interaction listener, overlapping loads on one TtAdAdapter, the default
 * express width, and a load error reaching the caller.
 */
package com.ab.ads.adapter.tt;

import static com.ab.ads.Recorder.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;

import com.ab.ads.Recorder;
import com.ab.ads.abadinterface.ABAdManager;
import com.ab.ads.abadinterface.ABAdSDK;
import com.ab.ads.abadinterface.ABBannerAd;
import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.abadinterface.ABFullScreenVideoAd;
import com.ab.ads.abadinterface.ABInterstitialAd;
import com.ab.ads.abadinterface.ABLogicReturnDataCallback;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.ABSplashAd;
import com.ab.ads.abadinterface.entity.ABAdInfo;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.ABAdNativeListener;
import com.ab.ads.abadinterface.listener.ABBannerAdListener;
import com.ab.ads.abadinterface.listener.ABDrawExpressVideoListener;
import com.ab.ads.abadinterface.listener.ABInitListener;
import com.ab.ads.abadinterface.listener.ABNativeAdListener;
import com.ab.ads.abadinterface.listener.ABNativeExpressAdListener;
import com.ab.ads.abadinterface.listener.ABRewardVideoAdListener;
import com.ab.ads.abadinterface.listener.adlistener.ABBannerInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawExpressAdInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABFullScreenVideoInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABInterstitialInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABNativeExpressAdInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABRewardVideoInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABSplashInteractionListener;
import com.ab.ads.abadinterface.listener.internal.FeedAdCallback;
import com.ab.ads.abadinterface.listener.internal.SplashAdCallback;
import com.ab.ads.abnativead.ABAdNativeContainer;
import com.ab.ads.entity.AdExtraVo;
import com.ab.ads.entity.AdRequestInfo;
import com.adsdk.ads.AdConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each ad type loaded through ABAdManager with only a TT code id in the slot: the own platform's request
 * fails (its HTTP method is a hidden string), the waterfall goes on to TtAdAdapter, and the TT ad that the
 * SDK stand-in answers reaches the caller as the matching adapter, which shows it and reports through
 * TtAdManager.
 */
@RunWith(RobolectricTestRunner.class)
public class TtAdAdapterTest {

    private final Recorder rec = new Recorder();
    private Activity activity;
    private FrameLayout screen;
    private ABAdManager manager;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // screen is the content view from the start, so a view added to it later is on screen at
        // once; several tests depend on that to trigger the show callback.
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
        ABAdSDK.initSdk(activity, new ABAdInfo.Builder().setABAppId("ab-app").setABDomain("http://127.0.0.1:1")
                .setTTAppId("tt-app").setTTAppName("tjp").build(), rec.record(ABInitListener.class));
        // Init is awaited before reports are collected, so only the reports of the test's own ads
        // reach rec.reports; the init callback's first argument is the manager.
        assertTrue(rec.await("onInitSuccess", false)[0] instanceof ABAdManager);
        // From here, each report sent for an ad is added to rec.reports by its kind, such as flow,
        // click or event.
        rec.recordReports(activity);
        manager = ABAdSDK.createAdFactory(activity);
    }

    private ABAdSlot.Builder slot() {
        return slot("tt-code");
    }

    /**
     * Every slot asks for one ad with a 5000 timeout and names only the given TT code, so TT is
     * the only platform the waterfall can fall back to.
     */
    private ABAdSlot.Builder slot(String code) {
        Map<AdPlatform, String> placements = new HashMap<>();
        placements.put(AdPlatform.kTTPlatform, code);
        return new ABAdSlot.Builder().setContext(activity).setAbPlatformId("ab-place").setTimeout(5000)
                .setUnionPlacementMap(placements).setAdCount(1);
    }

    @Test
    public void rewardVideoLoadsPlaysAndVerifiesTheReward() throws Exception {
        ABRewardInfo reward = new ABRewardInfo();
        reward.setRewardName("coins");
        reward.setRewardAmount(10);
        manager.loadRewardVideoAd(slot().setRewardInfo(reward).build(), rec.record(ABRewardVideoAdListener.class));
        ABRewardVideoAd ad = (ABRewardVideoAd) rec.await("onAdLoadSucceeded", true)[0];
        // the own platform's failure does not reach the caller: the waterfall goes on to TT
        assertFalse(rec.of(ABRewardVideoAdListener.class).contains("onAdLoadFailed"));
        // The ad the caller gets is the TT reward adapter itself, not a wrapper around it.
        assertTrue(ad instanceof TTRewardVideoAdapter);
        assertEquals(AdPlatform.kTTPlatform, ad.getAdSourcePlatform());

        ad.setInteractionListener(rec.record(ABRewardVideoInteractionListener.class));
        ad.showRewardVideoAd();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onRewardVerify", "onAdClose"),
                rec.of(ABRewardVideoInteractionListener.class));
        assertEquals(true, rec.argOf("onRewardVerify"));
        // The reward ad's reports begin with the click and end with the flow, with three events
        // between them; splash and banner send flow first instead.
        assertEquals(List.of("click", "event", "event", "event", "flow"), rec.reports);
    }

    @Test
    public void splashShowsInTheSlotsContainer() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        screen.addView(container);
        // The container is in the slot, and showAd() takes no parent, so the splash shows in the
        // slot's container.
        manager.loadSplashAd(slot().setContainer(container).build(), rec.record(ABLogicReturnDataCallback.class));
        ABSplashAd ad = (ABSplashAd) first(rec.loaded("onLoadSuccess"));
        assertTrue(ad instanceof SplashAdWrapper);

        ad.setInteractionListener(rec.record(ABSplashInteractionListener.class));
        ad.showAd();
        // TT reports exposure before show, the reverse of the GDT splash order.
        assertEquals(List.of("onAdExposure", "onAdShow", "onAdClicked", "onAdDismiss"),
                rec.of(ABSplashInteractionListener.class));
        assertEquals(List.of("flow", "click", "event"), rec.reports);
    }

    // notes the load, and sets the interaction listener before the loader shows the banner
    private ABBannerAdListener bannerListener() {
        return bannerListener(rec.record(ABBannerInteractionListener.class));
    }

    /**
     * The interaction listener may be null; eachAdRunsThroughWithoutAnInteractionListener passes
     * null to check that a banner runs through without one.
     */
    private ABBannerAdListener bannerListener(final ABBannerInteractionListener interactionListener) {
        final ABBannerAdListener recorded = rec.record(ABBannerAdListener.class);
        return new ABBannerAdListener() {
            public void onAdLoadSucceeded(ABBannerAd ad, AdExtraVo adExtraVo) {
                // The load is recorded before the interaction listener is set, so the record lists
                // the load ahead of the banner's own callbacks.
                recorded.onAdLoadSucceeded(ad, adExtraVo);
                ad.setInteractionListener(interactionListener);
            }

            // Failures are forwarded so that a test waiting on the record also sees a failed load.
            public void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo) {
                recorded.onAdLoadFailed(code, message, adExtraVo);
            }
        };
    }

    @Test
    public void bannerIsShownByTheLoaderAndClosedByItsDislike() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        screen.addView(container);
        manager.loadBannerAd(slot().setContainer(container).build(), bannerListener());
        assertTrue(rec.loaded("onAdLoadSucceeded") instanceof PangleBannerAd);
        // No show call is made: the show, click and close callbacks already arrived while the
        // loader showed the banner.
        assertEquals(List.of("onAdShow", "onAdClicked", "onClose"), rec.of(ABBannerInteractionListener.class));
        assertEquals(List.of("flow", "click", "event"), rec.reports);
    }

    @Test
    public void expressBannerLoadsThroughTheManagerAndShowsInItsContainer() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        screen.addView(container);
        // setExpress(true) with a 320 x 50 size selects the express banner path instead of the
        // plain banner.
        manager.loadBannerAd(slot().setExpress(true).setSize(320, 50).setContainer(container).build(), bannerListener());
        PangleBannerAd ad = (PangleBannerAd) rec.loaded("onAdLoadSucceeded");
        // An express banner carries only the express ad, so the plain banner field is null.
        assertEquals(null, ad.getBannerAd());
        View expressView = ad.getExpressAd().getExpressAdView();
        // The express view sits in an intermediate parent whose parent is the slot's container.
        assertSame(container, expressView.getParent().getParent());
        assertEquals(List.of("onAdShow", "onAdClicked", "onClose"), rec.of(ABBannerInteractionListener.class));
        assertEquals(List.of("flow", "click", "event"), rec.reports);
    }

    @Test
    public void nativeFeedAdShowsAndIsClickedInItsContainer() throws Exception {
        manager.loadNativeAd(slot().build(), rec.record(ABNativeAdListener.class));
        ABNativeAd ad = (ABNativeAd) first(rec.loaded("onAdLoadSucceeded"));
        assertTrue(ad instanceof TtNativeAdAdapter);
        // The title carries the code id tt-code, so the feed request reached TT with the slot's
        // own code.
        assertEquals("Ad 1 of tt-code", ad.getTitle());

        ABAdNativeContainer container = new ABAdNativeContainer(activity);
        screen.addView(container);
        // The container is already on screen when it is registered, so show and click follow
        // straight away.
        ad.registerViewForInteraction(container, Collections.singletonMap(ClickType.ITEM, (View) new TextView(activity)),
                rec.record(ABAdNativeListener.class), null);
        assertEquals(List.of("onAdShow", "onAdClicked"), rec.of(ABAdNativeListener.class));
        assertEquals(List.of("flow", "click", "event"), rec.reports);
    }

    @Test
    public void nativeExpressAndDrawExpressAdsRenderThenShowOnScreen() throws Exception {
        manager.loadNativeExpressAd(slot().build(), rec.record(ABNativeExpressAdListener.class));
        ABNativeExpressAd expressAd = (ABNativeExpressAd) first(rec.loaded("onAdLoadSucceeded"));
        assertTrue(expressAd instanceof TTNativeExpressAdapter);
        expressAd.setInteractionListener(rec.record(ABNativeExpressAdInteractionListener.class));
        expressAd.render();
        // Adding the rendered view to the screen is what triggers onADShow, after onRenderSuccess.
        screen.addView(expressAd.getABNativeExpressView());
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked", "onADClosed"),
                rec.of(ABNativeExpressAdInteractionListener.class));

        manager.loadDrawExpressAd(slot().build(), rec.record(ABDrawExpressVideoListener.class));
        ABDrawExpressVideoAd drawAd = (ABDrawExpressVideoAd) first(rec.loaded("onAdLoadSucceeded"));
        assertTrue(drawAd instanceof PangleDrawExpressAd);
        drawAd.setInteractionListener(rec.record(ABDrawExpressAdInteractionListener.class));
        drawAd.render();
        screen.addView(drawAd.getView());
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked"),
                rec.of(ABDrawExpressAdInteractionListener.class));
        // Each of the two ads sends its own flow, click and event, in that order.
        assertEquals(List.of("flow", "click", "event", "flow", "click", "event"), rec.reports);
    }

    @Test
    public void bothInterstitialKindsAndTheFullScreenVideoShowWhenAsked() throws Exception {
        manager.loadInterstitialAd(slot().build(), rec.record(ABLogicReturnDataCallback.class));
        ABInterstitialAd interstitial = (ABInterstitialAd) first(rec.loaded("onLoadSuccess"));
        assertTrue(interstitial instanceof TtInterstitialAdapter);
        interstitial.setInteractionListener(rec.record(ABInterstitialInteractionListener.class));
        interstitial.showView();
        assertEquals(List.of("onAdShow", "onAdClicked", "onAdClose"), rec.of(ABInterstitialInteractionListener.class));

        // setNewInterstitialAd(true) with a size gives TTInterstitialAdapter, a different class
        // from the TtInterstitialAdapter that the plain interstitial load returns.
        manager.loadInterstitialAd(slot().setNewInterstitialAd(true).setSize(600, 900).build(), rec.record(ABLogicReturnDataCallback.class));
        ABInterstitialAd fullScreenInterstitial = (ABInterstitialAd) first(rec.loaded("onLoadSuccess"));
        assertTrue(fullScreenInterstitial instanceof TTInterstitialAdapter);
        fullScreenInterstitial.setInteractionListener(rec.record(ABInterstitialInteractionListener.class));
        fullScreenInterstitial.showView();
        assertEquals(List.of("onAdShow", "onAdClicked", "onAdClose"), rec.of(ABInterstitialInteractionListener.class));

        manager.loadFullScreenVideoAd(slot().setSize(600, 900).build(), rec.record(ABLogicReturnDataCallback.class));
        ABFullScreenVideoAd video = (ABFullScreenVideoAd) first(rec.loaded("onLoadSuccess"));
        assertTrue(video instanceof TtFullScreenVideoAdapter);
        video.setInteractionListener(rec.record(ABFullScreenVideoInteractionListener.class));
        video.showFullScreenVideoAd();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onAdClose"),
                rec.of(ABFullScreenVideoInteractionListener.class));
        // Each of the three ads sends click, event, flow, with the flow last.
        assertEquals(List.of("click", "event", "flow", "click", "event", "flow", "click", "event", "flow"), rec.reports);
    }

    @Test
    public void eachAdRunsThroughWithoutAnInteractionListener() throws Exception {
        manager.loadRewardVideoAd(slot().setRewardInfo(new ABRewardInfo()).build(), rec.record(ABRewardVideoAdListener.class));
        ABRewardVideoAd reward = (ABRewardVideoAd) rec.await("onAdLoadSucceeded", true)[0];
        reward.setInteractionListener(null);
        reward.showRewardVideoAd();
        rec.idle();
        // The reports are still sent with a null interaction listener, in the same order as in the
        // reward test.
        assertEquals(List.of("click", "event", "event", "event", "flow"), rec.reports);

        manager.loadFullScreenVideoAd(slot().setSize(600, 900).build(), rec.record(ABLogicReturnDataCallback.class));
        ABFullScreenVideoAd video = (ABFullScreenVideoAd) first(rec.loaded("onLoadSuccess"));
        video.setInteractionListener(null);
        video.showFullScreenVideoAd();

        manager.loadInterstitialAd(slot().build(), rec.record(ABLogicReturnDataCallback.class));
        showWithoutListener((ABInterstitialAd) first(rec.loaded("onLoadSuccess")));
        // The express interstitial path runs here without a listener as well, alongside the plain
        // and new interstitial paths.
        manager.loadInterstitialAd(slot().setExpress(true).setSize(600, 900).build(), rec.record(ABLogicReturnDataCallback.class));
        showWithoutListener((ABInterstitialAd) first(rec.loaded("onLoadSuccess")));
        manager.loadInterstitialAd(slot().setNewInterstitialAd(true).setSize(600, 900).build(), rec.record(ABLogicReturnDataCallback.class));
        showWithoutListener((ABInterstitialAd) first(rec.loaded("onLoadSuccess")));

        manager.loadNativeExpressAd(slot().build(), rec.record(ABNativeExpressAdListener.class));
        ABNativeExpressAd expressAd = (ABNativeExpressAd) first(rec.loaded("onAdLoadSucceeded"));
        expressAd.setInteractionListener(null);
        expressAd.render();
        screen.addView(expressAd.getABNativeExpressView());

        manager.loadDrawExpressAd(slot().build(), rec.record(ABDrawExpressVideoListener.class));
        ABDrawExpressVideoAd drawAd = (ABDrawExpressVideoAd) first(rec.loaded("onAdLoadSucceeded"));
        drawAd.setInteractionListener(null);
        drawAd.render();
        screen.addView(drawAd.getView());

        FrameLayout container = new FrameLayout(activity);
        screen.addView(container);
        manager.loadBannerAd(slot().setContainer(container).build(), bannerListener(null));
        assertTrue(rec.loaded("onAdLoadSucceeded") instanceof PangleBannerAd);
        // Lets the banner's pending callbacks run with a null listener; the test passes only if
        // nothing thrown along the way escapes.
        rec.idle();
    }

    /**
     * Clears the listener, shows the ad, then runs the queued callbacks, so a failure caused by
     * the missing listener surfaces here.
     */
    private void showWithoutListener(ABInterstitialAd ad) {
        ad.setInteractionListener(null);
        ad.showView();
        rec.idle();
    }

    @Test
    public void overlappingLoadsKeepTheirOwnPlacements() throws Exception {
        // The adapter is built directly on a TTAdNative for this activity, without the manager's
        // waterfall.
        TtAdAdapter adapter = new TtAdAdapter(activity, new TTAdNative(activity), "tt-app", null);
        adapter.loadNativeAd(slot("tt-feed").build(), new AdRequestInfo(), rec.record(FeedAdCallback.class));
        adapter.loadSplashAd(slot("tt-splash").build(), new AdRequestInfo(), rec.record(SplashAdCallback.class));
        // All three loads are issued before idle, so none has been answered when the next one
        // starts, and the splash load sits between the two feed loads.
        adapter.loadNativeAd(slot("tt-other").build(), new AdRequestInfo(), rec.record(FeedAdCallback.class));
        rec.idle();
        // rec.calls and rec.args are indexed together: indexOf finds the first feed result, whose
        // first argument is the list of ads.
        List<?> feedAds = (List<?>) rec.args.get(rec.calls.indexOf("FeedAdCallback.onAdLoaded"))[0];
        // The first feed result keeps tt-feed even though a later load asked for tt-other.
        assertEquals("tt-feed", ((ABNativeAd) feedAds.get(0)).getPlacementId());
        // The splash result keeps its own placement, tt-splash, despite the feed loads on either
        // side of it.
        assertEquals("tt-splash", ((ABSplashAd) rec.args.get(rec.calls.indexOf("SplashAdCallback.onAdLoaded"))[0]).unionPlacementId());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void anExpressFeedAdWithoutAWidthAsksForTheScreensWidthInDp() throws Exception {
        manager.loadNativeExpressAd(slot().build(), rec.record(ABNativeExpressAdListener.class));
        ABNativeExpressAd expressAd = (ABNativeExpressAd) first(rec.loaded("onAdLoadSucceeded"));
        // xxhdpi scales dp by 3, so a screen 320 dp wide is 960 px wide. An expected width of 320
        // therefore shows that the screen width was converted to dp.
        assertEquals(320, expressAd.getABNativeExpressView().getLayoutParams().width);
    }

    @Test
    public void aTtLoadErrorReachesTheCallersListener() throws Exception {
        // A full-screen video slot without a size: TtAdAdapter answers its request error, the waterfall has no
        // platform left and ends with no ad, its message naming each platform's error (the own one's "unsupported" first).
        manager.loadFullScreenVideoAd(slot().build(), rec.record(ABLogicReturnDataCallback.class));
        Object[] failure = rec.await("onLoadFail", false);
        assertEquals(AdConstants.NO_AD_CODE, failure[0]);
        // The leading "" makes + join the two codes as text rather than add them. The own
        // platform's unsupported code comes first and TT's request error follows.
        assertEquals("" + AdConstants.errorCodeUnsupported + AdConstants.requestErrorCode, failure[1]);
    }
}
