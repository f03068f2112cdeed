/*
 * Runs the ad waterfall end to end with only a KS placement in each slot: ABAdManager loads, the
 * own platform's request fails, and KsAdFactory delivers the ad. Each test loads an ad, takes it
 * from the recorded load callback, attaches a recorded interaction listener, shows it and compares
 * the ordered callback names. Some tests call KsAdFactory directly with fresh AdRequestInfo
 * objects to check its own callbacks without the waterfall. setUp always runs initSdk before
 * createAdFactory, so the manager is created once the SDK holds the ab1 and ks1 ids.
 */
package com.ab.ads.adapter;

import static com.ab.ads.Recorder.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ab.ads.Recorder;
import com.ab.ads.abadinterface.ABAdManager;
import com.ab.ads.abadinterface.ABAdSDK;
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
import com.ab.ads.abadinterface.listener.ABDrawExpressVideoListener;
import com.ab.ads.abadinterface.listener.ABInitListener;
import com.ab.ads.abadinterface.listener.ABNativeAdListener;
import com.ab.ads.abadinterface.listener.ABNativeExpressAdListener;
import com.ab.ads.abadinterface.listener.ABRewardVideoAdListener;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawExpressAdInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABFullScreenVideoInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABInterstitialInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABNativeExpressAdInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABRewardVideoInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABSplashInteractionListener;
import com.ab.ads.abadinterface.listener.internal.DrawExpressAdCallback;
import com.ab.ads.abadinterface.listener.internal.InterstitialAdCallback;
import com.ab.ads.abadinterface.listener.internal.RewardLoadListener;
import com.ab.ads.abadinterface.listener.internal.SplashAdCallback;
import com.ab.ads.abnativead.ABAdNativeContainer;
import com.ab.ads.entity.AdRequestInfo;
import com.adsdk.ads.AdConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ads through ABAdManager with only a KS id in the slot: the own platform's request fails (its HTTP method
 * is a hidden string), the waterfall goes on to KsAdFactory, and the KS ad reaches the caller and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class KsAdFactoryTest {

    /**
     * One log for every recorded listener call in a test; rec.of filters it by listener interface,
     * and rec.args runs in step with rec.calls.
     */
    private final Recorder rec = new Recorder();
    private Activity activity;
    private ABAdManager adManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the AB and KS ids are set, so KS is the one platform a slot can fall through to.
        ABAdSDK.initSdk(activity, new ABAdInfo.Builder().setABAppId("ab1").setABDomain("http://127.0.0.1")
                .setKSAppId("ks1").build(), rec.record(ABInitListener.class));
        adManager = ABAdSDK.createAdFactory(activity);
    }

    /**
     * Each slot maps only the KS platform to the given placement id; the ids differ per ad type
     * and "0" leads to a load error in the last test.
     */
    private ABAdSlot.Builder slot(String ksId) {
        Map<AdPlatform, String> ids = new HashMap<>();
        ids.put(AdPlatform.kKSPlatform, ksId);
        return new ABAdSlot.Builder().setContext(activity).setAbPlatformId("p1").setUnionPlacementMap(ids)
                .setTimeout(10000).setRewardInfo(new ABRewardInfo());
    }

    @Test
    public void rewardVideoLoadsShowsAndVerifiesTheReward() throws Exception {
        adManager.loadRewardVideoAd(slot("1001").build(), rec.record(ABRewardVideoAdListener.class));
        // The ad must report KS as its source, which shows the waterfall moved past the failed
        // own-platform request.
        ABRewardVideoAd ad = (ABRewardVideoAd) rec.loaded("onAdLoadSucceeded");
        assertEquals(AdPlatform.kKSPlatform, ad.getAdSourcePlatform());
        ad.setInteractionListener(rec.record(ABRewardVideoInteractionListener.class));
        // Showing must produce show, click, complete, reward verify and close, in exactly that
        // order.
        ad.showRewardVideoAd();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onRewardVerify", "onAdClose"),
                rec.of(ABRewardVideoInteractionListener.class));
        // onRewardVerify's first argument is the verify flag, which must be true.
        assertEquals(true, rec.argOf("onRewardVerify"));
        assertTrue(ad.hasShown());
    }

    @Test
    public void splashShowsInTheSlotsContainer() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        adManager.loadSplashAd(slot("1002").setContainer(container).build(), rec.record(ABLogicReturnDataCallback.class));
        // The splash callback's loaded value holds the ads, so first picks out the single ad.
        ABSplashAd ad = (ABSplashAd) first(rec.loaded("onLoadSuccess"));
        ad.setInteractionListener(rec.record(ABSplashInteractionListener.class));
        ad.showAd();
        // The container is put on screen after showAd, and the whole sequence through onAdDismiss
        // is expected by the assertion.
        activity.setContentView(container);
        assertEquals(List.of("onAdExposure", "onAdShow", "onAdClicked", "onAdDismiss"), rec.of(ABSplashInteractionListener.class));
    }

    @Test
    public void splashLoadedWithAContainerShowsInTheOneGivenToShowAd() throws Exception {
        // The slot carries its own container, but showAd(shown) must draw into the container it is
        // given; only that one is then put on screen.
        adManager.loadSplashAd(slot("1002").setContainer(new FrameLayout(activity)).build(), rec.record(ABLogicReturnDataCallback.class));
        ABSplashAd ad = (ABSplashAd) first(rec.loaded("onLoadSuccess"));
        ad.setInteractionListener(rec.record(ABSplashInteractionListener.class));
        FrameLayout shown = new FrameLayout(activity);
        ad.showAd(shown);
        activity.setContentView(shown);
        assertEquals(List.of("onAdExposure", "onAdShow", "onAdClicked", "onAdDismiss"), rec.of(ABSplashInteractionListener.class));
    }

    @Test
    public void aRewardVideoPlaysThroughWithoutAnInteractionListener() throws Exception {
        adManager.loadRewardVideoAd(slot("1001").build(), rec.record(ABRewardVideoAdListener.class));
        ABRewardVideoAd ad = (ABRewardVideoAd) rec.loaded("onAdLoadSucceeded");
        // A null interaction listener must not stop playback: after rec.idle runs the pending
        // work, the ad still counts as shown.
        ad.setInteractionListener(null);
        ad.showRewardVideoAd();
        rec.idle();
        assertTrue(ad.hasShown());
    }

    @Test
    public void overlappingLoadsKeepTheirOwnPlacements() throws Exception {
        // KsAdFactory is built directly with the ks1 app id and a null third argument, bypassing
        // ABAdManager and the own platform.
        KsAdFactory factory = new KsAdFactory(activity, "ks1", null);
        // Both loads start before either is answered, so each loaded ad must keep its own slot's
        // placement rather than the other load's.
        factory.loadRewardVideoAd(slot("1001").build(), new AdRequestInfo(), rec.record(RewardLoadListener.class));
        factory.loadSplashAd(slot("1002").build(), new AdRequestInfo(), rec.record(SplashAdCallback.class));
        rec.idle();
        // The callback's position in rec.calls locates its arguments in rec.args; the first
        // argument is the loaded ad.
        assertEquals("1001", ((ABRewardVideoAd) rec.args.get(rec.calls.indexOf("RewardLoadListener.onAdLoaded"))[0]).unionPlacementId());
        assertEquals("1002", ((ABSplashAd) rec.args.get(rec.calls.indexOf("SplashAdCallback.onAdLoaded"))[0]).unionPlacementId());
    }

    @Test
    public void interstitialAndDrawLoadsWithNoAdsFail() throws Exception {
        KsAdFactory factory = new KsAdFactory(activity, "ks1", null);
        // Placement 1000 yields no interstitial or draw ad, and each callback must receive exactly
        // one onAdLoadFailed and nothing else.
        factory.loadInterstitialAd(slot("1000").build(), new AdRequestInfo(), rec.record(InterstitialAdCallback.class));
        factory.loadDrawExpressAd(slot("1000").build(), new AdRequestInfo(), rec.record(DrawExpressAdCallback.class));
        assertEquals(List.of("onAdLoadFailed"), rec.of(InterstitialAdCallback.class));
        assertEquals(List.of("onAdLoadFailed"), rec.of(DrawExpressAdCallback.class));
    }

    @Test
    public void nativeAdGivesItsTextsAndShowsOnceRegistered() throws Exception {
        adManager.loadNativeAd(slot("1003").build(), rec.record(ABNativeAdListener.class));
        ABNativeAd ad = (ABNativeAd) first(rec.loaded("onAdLoadSucceeded"));
        // The title combines the ad's position and the slot's KS placement id, giving "Ad 1 of
        // 1003".
        assertEquals("Ad 1 of 1003", ad.getTitle());
        ABAdNativeContainer root = new ABAdNativeContainer(activity);
        View item = new TextView(activity);
        root.addView(item);
        // The ITEM click type is mapped to the text view, and the click must be reported with that
        // same view as its argument.
        ad.registerViewForInteraction(root, Collections.singletonMap(ClickType.ITEM, item), rec.record(ABAdNativeListener.class), null);
        // onAdShow and then onAdClicked are expected once the registered container is set as the
        // activity's content.
        activity.setContentView(root);
        assertEquals(List.of("onAdShow", "onAdClicked"), rec.of(ABAdNativeListener.class));
        assertEquals(item, rec.argOf("onAdClicked"));
    }

    @Test
    public void expressFeedAndDrawAdsRenderAndShowOnScreen() throws Exception {
        adManager.loadNativeExpressAd(slot("1004").build(), rec.record(ABNativeExpressAdListener.class));
        ABNativeExpressAd feedAd = (ABNativeExpressAd) first(rec.loaded("onAdLoadSucceeded"));
        feedAd.setInteractionListener(rec.record(ABNativeExpressAdInteractionListener.class));
        // render runs before the view is put on screen; the feed sequence ends with onADClosed,
        // while the draw sequence below has no close.
        feedAd.render();
        activity.setContentView(feedAd.getABNativeExpressView());
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked", "onADClosed"), rec.of(ABNativeExpressAdInteractionListener.class));

        adManager.loadDrawExpressAd(slot("1005").build(), rec.record(ABDrawExpressVideoListener.class));
        // The cast only holds if rec.loaded yields the newest onAdLoadSucceeded call, since the
        // feed ad was recorded under the same name.
        ABDrawExpressVideoAd drawAd = (ABDrawExpressVideoAd) first(rec.loaded("onAdLoadSucceeded"));
        drawAd.setInteractionListener(rec.record(ABDrawExpressAdInteractionListener.class));
        drawAd.render();
        activity.setContentView(drawAd.getView());
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked"), rec.of(ABDrawExpressAdInteractionListener.class));
    }

    @Test
    public void interstitialAndFullScreenVideoShowOverTheActivity() throws Exception {
        adManager.loadInterstitialAd(slot("1006").build(), rec.record(ABLogicReturnDataCallback.class));
        ABInterstitialAd interstitialAd = (ABInterstitialAd) first(rec.loaded("onLoadSuccess"));
        interstitialAd.setInteractionListener(rec.record(ABInterstitialInteractionListener.class));
        interstitialAd.showView();
        assertEquals(List.of("onAdShow", "onAdClicked", "onAdClose"), rec.of(ABInterstitialInteractionListener.class));
        // Once closed, the interstitial must no longer report itself as valid.
        assertTrue(!interstitialAd.isAdValid());

        // The full screen video follows the reward video's order of show, click, complete and
        // close, but with no reward verification.
        adManager.loadFullScreenVideoAd(slot("1007").build(), rec.record(ABLogicReturnDataCallback.class));
        ABFullScreenVideoAd videoAd = (ABFullScreenVideoAd) first(rec.loaded("onLoadSuccess"));
        videoAd.setInteractionListener(rec.record(ABFullScreenVideoInteractionListener.class));
        videoAd.showFullScreenVideoAd();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onAdClose"), rec.of(ABFullScreenVideoInteractionListener.class));
    }

    @Test
    public void aKsLoadErrorReachesTheCallersListener() throws Exception {
        adManager.loadRewardVideoAd(slot("0").build(), rec.record(ABRewardVideoAdListener.class));
        // Placement "0" makes the KS load fail, and its NO_AD_CODE must reach the caller's
        // listener unchanged rather than being replaced by the waterfall.
        assertEquals(AdConstants.NO_AD_CODE, rec.await("onAdLoadFailed", false)[0]);
    }
}
