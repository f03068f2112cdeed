/*
 * Loads every GDT ad type through ABAdManager under Robolectric and checks that the ad reaches the
 * caller and shows through the caller's listeners. setUp initialises the SDK with a local
 * own-platform domain and a GDT app id, then builds the manager. Each test uses a slot whose union
 * map holds only a GDT code id, casts the first loaded ad, attaches a recorded interaction
 * listener, and compares the exact callback order. The later tests drive GdtAdapter directly with
 * info() request records. They check that a reloaded banner drops its old view, that a click
 * reports its own code id, and that express ads from an earlier load are not kept.
 */
package com.ab.ads.adapter.gdt;

import static com.ab.ads.Recorder.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ab.ads.Recorder;
import com.ab.ads.abadinterface.ABAdManager;
import com.ab.ads.abadinterface.ABAdSDK;
import com.ab.ads.abadinterface.ABBannerAd;
import com.ab.ads.abadinterface.ABFullScreenVideoAd;
import com.ab.ads.abadinterface.ABInterstitialAd;
import com.ab.ads.abadinterface.ABLogicReturnDataCallback;
import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.ABSplashAd;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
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
import com.ab.ads.abnativead.ABAdNativeContainer;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawNativeAdInteractionListener;
import com.ab.ads.abadinterface.listener.internal.BannerLoadListener;
import com.ab.ads.abadinterface.listener.internal.InterstitialAdCallback;
import com.ab.ads.abadinterface.listener.internal.NativeExpressAdCallback;
import com.ab.ads.adapter.AdReporter;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.ab.ads.entity.AdReportRequest;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.module.ModuleHandlerImpl;
import com.ab.ads.entity.AdExtraVo;
import com.adsdk.ads.AdConstants;
import com.adsdk.ads.R;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each kind of ad loaded through ABAdManager with only a GDT code id in the slot: the own platform's request
 * fails first (its HTTP method is a hidden string), the waterfall reaches GdtAdapter, and the GDT ad reaches
 * the caller and shows through the caller's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtAdapterTest {

    /**
     * Read when the test instance is built, so restoreHandler can put back the default
     * uncaught-exception handler that code run during a test may replace; otherwise a replacement
     * would carry into later tests.
     */
    private final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * One Recorder serves setup and every listener of a test, so loads, interaction callbacks and
     * awaits in one test all read the same record.
     */
    private final Recorder rec = new Recorder();
    private Activity activity;
    private ABAdManager manager;

    @Before
    public void setUp() {
        // setup() takes the activity to the resumed state, so any view later set as its content
        // view is attached; the tests that wait for a show callback rely on that.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The own platform is given a local domain so its request fails and the waterfall moves on
        // to GDT; unlike the TT test, the init callback is recorded but not awaited.
        ABAdSDK.initSdk(activity, new ABAdInfo.Builder().setABAppId("ab-app").setABDomain("http://127.0.0.1/")
                .setGDTAppId("gdt-app").build(), rec.record(ABInitListener.class));
        manager = ABAdSDK.createAdFactory(activity);
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
    }

    /**
     * Returns the builder rather than a slot so each test can add its own settings (reward info,
     * container, size, count) before build(); the union map has a single GDT entry, so GDT is the
     * only other platform the waterfall can try.
     */
    private ABAdSlot.Builder slot(String gdtId) {
        Map<AdPlatform, String> ids = new HashMap<>();
        ids.put(AdPlatform.kGDTPlatform, gdtId);
        return new ABAdSlot.Builder().setTimeout(5000).setContext(activity).setAbPlatformId("ab-placement")
                .setUnionPlacementMap(ids);
    }

    @Test
    public void rewardVideoLoadsShowsAndVerifiesTheReward() throws Exception {
        manager.loadRewardVideoAd(slot("gdt-reward").setRewardInfo(new ABRewardInfo()).build(), rec.record(ABRewardVideoAdListener.class));
        // onAdLoadSucceeded here passes the ad itself, while the callbacks in other tests pass a
        // list that first(...) unwraps.
        ABRewardVideoAd ad = (ABRewardVideoAd) rec.loaded("onAdLoadSucceeded");
        assertEquals(AdPlatform.kGDTPlatform, ad.getAdSourcePlatform());
        assertTrue(ad.isAdValid());

        ad.setInteractionListener(rec.record(ABRewardVideoInteractionListener.class));
        ad.showRewardVideoAd();
        // The whole play runs inside showRewardVideoAd: when it returns, all five callbacks have
        // arrived, and the reward is verified before the close.
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onRewardVerify", "onAdClose"),
                rec.of(ABRewardVideoInteractionListener.class));
        // The verify callback carries true, so the reward counts as earned.
        assertEquals(true, rec.argOf("onRewardVerify"));
        assertTrue(ad.hasShown());
    }

    @Test
    public void splashShowsInTheGivenParent() throws Exception {
        manager.loadSplashAd(slot("gdt-splash").build(), rec.record(ABLogicReturnDataCallback.class));
        ABSplashAd ad = (ABSplashAd) first(rec.loaded("onLoadSuccess"));
        FrameLayout parent = new FrameLayout(activity);

        ad.setInteractionListener(rec.record(ABSplashInteractionListener.class));
        // showAd(parent) puts the splash view into the parent given here, not into a slot
        // container, so the parent ends up with exactly one child.
        ad.showAd(parent);
        assertEquals(List.of("onAdShow", "onAdExposure", "onAdClicked", "onAdDismiss"), rec.of(ABSplashInteractionListener.class));
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void bannerGoesIntoTheSlotsContainerAndShowsThere() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        // The container is on screen before the load, because the load itself puts the banner into
        // it and shows it.
        activity.setContentView(container);
        final ABBannerAdListener recorded = rec.record(ABBannerAdListener.class);
        // The interaction listener is set inside the load callback, before the loader shows the
        // banner; load failures are passed to the recorded listener so a failed load still appears
        // in the record.
        manager.loadBannerAd(slot("gdt-banner").setContainer(container).build(), new ABBannerAdListener() {
            @Override
            public void onAdLoadSucceeded(ABBannerAd ad, AdExtraVo adExtraVo) {
                ad.setInteractionListener(rec.record(ABBannerInteractionListener.class));
            }

            @Override
            public void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo) {
                recorded.onAdLoadFailed(code, message, adExtraVo);
            }
        });
        rec.await("onClose", true);
        assertEquals(List.of("onAdShow", "onAdClicked", "onClose"), rec.of(ABBannerInteractionListener.class));
        // The banner view placed in the slot's container is GDT's own UnifiedBannerView.
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
    }

    @Test
    public void interstitialAndFullScreenVideoShowOnTheActivity() throws Exception {
        // The interstitial slot is given a container, which the banner and interstitial loads both
        // take here.
        manager.loadInterstitialAd(slot("gdt-interstitial").setContainer(new FrameLayout(activity)).build(), rec.record(ABLogicReturnDataCallback.class));
        ABInterstitialAd interstitial = (ABInterstitialAd) first(rec.loaded("onLoadSuccess"));
        interstitial.setInteractionListener(rec.record(ABInterstitialInteractionListener.class));
        interstitial.showView();
        assertEquals(List.of("onAdShow", "onAdClicked", "onAdClose"), rec.of(ABInterstitialInteractionListener.class));

        // A full-screen video needs a size: aGdtLoadErrorReachesTheCallersListener shows that the
        // same load without setSize fails.
        manager.loadFullScreenVideoAd(slot("gdt-fullscreen").setSize(360, 640).build(), rec.record(ABLogicReturnDataCallback.class));
        ABFullScreenVideoAd fullScreen = (ABFullScreenVideoAd) first(rec.loaded("onLoadSuccess"));
        fullScreen.setInteractionListener(rec.record(ABFullScreenVideoInteractionListener.class));
        fullScreen.showFullScreenVideoAd();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onAdClose"), rec.of(ABFullScreenVideoInteractionListener.class));
        // After being shown and closed, the full-screen ad no longer counts as valid, so it can be
        // shown only once.
        assertTrue(!fullScreen.isAdValid());
    }

    @Test
    public void nativeFeedAdBindsItsMediaViewAndShowsOnceOnScreen() throws Exception {
        manager.loadNativeAd(slot("gdt-feed").setAdCount(1).build(), rec.record(ABNativeAdListener.class));
        GdtNativeAd ad = (GdtNativeAd) first(rec.loaded("onAdLoadSucceeded"));
        // The video view for a GDT feed ad is the platform's MediaView, which
        // registerViewForInteraction later finds among the container's children.
        View media = ad.getVideoView(activity, new ABAdNativeVideoPolicy());
        assertTrue(media instanceof MediaView);

        ABAdNativeContainer container = new ABAdNativeContainer(activity);
        TextView title = new TextView(activity);
        container.addView(title);
        container.addView(media);
        activity.setContentView(container);
        // The view is registered only after the container is the content view, so the ad is on
        // screen when it is bound.
        ad.registerViewForInteraction(container, Collections.singletonMap(ClickType.VIDEO, media), rec.record(ABAdNativeListener.class), null);
        // every one of the ad's views moves, in its order, into the platform's container, which is what shows
        assertEquals(1, container.getChildCount());
        ViewGroup moved = (ViewGroup) container.getChildAt(0);
        assertTrue(moved instanceof NativeAdContainer);
        assertEquals(2, moved.getChildCount());
        assertSame(title, moved.getChildAt(0));
        assertSame(media, moved.getChildAt(1));
        // The show callback comes first and the click follows, once the moved views are on screen.
        rec.await("onAdClicked", false);
        assertEquals(List.of("onAdShow", "onAdClicked"), rec.of(ABAdNativeListener.class));
    }

    @Test
    public void nativeExpressAdRendersAndShowsOnceOnScreen() throws Exception {
        manager.loadNativeExpressAd(slot("gdt-express").setAdCount(1).build(), rec.record(ABNativeExpressAdListener.class));
        ABNativeExpressAd ad = (ABNativeExpressAd) first(rec.loaded("onAdLoadSucceeded"));
        ad.setInteractionListener(rec.record(ABNativeExpressAdInteractionListener.class));
        // Rendering reports onRenderSuccess at once; onADShow waits until the next line puts the
        // view on screen.
        ad.render();
        activity.setContentView(ad.getABNativeExpressView());
        rec.await("onADClosed", false);
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked", "onADClosed"), rec.of(ABNativeExpressAdInteractionListener.class));
    }

    @Test
    public void drawVideoRendersItsCardAndShowsOnceOnScreen() throws Exception {
        manager.loadDrawExpressAd(slot("gdt-draw").setAdCount(1).setSize(360, 640).build(), rec.record(ABDrawExpressVideoListener.class));
        // A draw express ad loaded through the manager arrives as AdItemData, which the next lines
        // use for its view and its native ad.
        AdItemData ad = (AdItemData) first(rec.loaded("onAdLoadSucceeded"));
        ad.setInteractionListener(rec.record(ABDrawExpressAdInteractionListener.class));
        ad.render();
        // Only the render has been reported so far: the card is not yet on screen, so no show has
        // fired.
        assertEquals(List.of("onRenderSuccess"), rec.of(ABDrawExpressAdInteractionListener.class));

        View view = ad.getView();
        activity.setContentView(view);
        // The card's title view is filled from the underlying native ad's title.
        assertEquals(ad.getNativeAd().getTitle(), ((TextView) view.findViewById(R.id.ab_draw_express_title)).getText().toString());
        // The card's media_view slot holds the platform's MediaView as its first child.
        assertTrue(((ViewGroup) view.findViewById(R.id.media_view)).getChildAt(0) instanceof MediaView);
        rec.await("onADClicked", false);
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked"), rec.of(ABDrawExpressAdInteractionListener.class));
    }

    @Test
    public void aGdtLoadErrorReachesTheCallersListener() throws Exception {
        // a full-screen video needs a size: GdtAdapter fails the load, and the waterfall has no platform left;
        // the caller's no-ad message ends with the platforms' failures, GdtAdapter's last
        manager.loadFullScreenVideoAd(slot("gdt-fullscreen").build(), rec.record(ABLogicReturnDataCallback.class));
        // await returns the arguments of onLoadFail: the code first, then the message.
        Object[] failure = rec.await("onLoadFail", false);
        assertEquals(AdConstants.NO_AD_CODE, failure[0]);
        // The message is also passed as the assertion text, so a failing run prints the message
        // that was actually received.
        assertTrue((String) failure[1], ((String) failure[1]).endsWith(AdConstants.errorCode + AdConstants.errorMsg));
    }

    /**
     * Adapter load calls made without the manager need an AdRequestInfo; this one carries an empty
     * AdReportRequest as its request record.
     */
    private static AdRequestInfo info() {
        AdRequestInfo info = new AdRequestInfo();
        info.setRequestRecord(new AdReportRequest());
        return info;
    }

    @Test
    public void aBannerReloadedOnItsAdapterWithoutAContainerDropsTheOldViewAndClicksReportTheirOwnCodeId() throws Exception {
        final List<Object> clickedCodeIds = new ArrayList<>();
        // The proxy records only the third argument of reportClick, the code id; every other
        // reporter call does nothing and returns null.
        final AdReporter reporter = (AdReporter) Proxy.newProxyInstance(AdReporter.class.getClassLoader(), new Class[]{AdReporter.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method m, Object[] a) {
                        if (m.getName().equals("reportClick")) clickedCodeIds.add(a[2]);
                        return null;
                    }
                });
        // With the holder's report helper set to the proxy, the clicks reported during this test
        // go into clickedCodeIds.
        ModuleContextHolder.getInstance().init(activity, new ModuleHandlerImpl() {
            @Override
            public AdReporter getReportHelper() {
                return reporter;
            }
        });
        GdtAdapter adapter = new GdtAdapter(activity, "gdt-app", null);
        FrameLayout container = new FrameLayout(activity);
        adapter.loadBannerAd(slot("gdt-banner").setContainer(container).build(), info(), rec.record(BannerLoadListener.class));
        ((GdtBannerAd) rec.await("onAdLoaded", false)[0]).showView();
        // an interstitial loads on the same adapter before the banner is on screen and clicked
        adapter.loadInterstitialAd(slot("gdt-interstitial").setContainer(new FrameLayout(activity)).build(), info(), rec.record(InterstitialAdCallback.class));
        // The banner's container goes on screen only after the interstitial load, so the click
        // that follows happens after a second load has started on the same adapter.
        activity.setContentView(container);
        // Lets the queued show and click callbacks run before the reported clicks are checked.
        rec.idle();
        // Exactly one click is reported, and it carries the banner's code id rather than the
        // interstitial's, which was loaded later.
        assertEquals(List.of("gdt-banner"), clickedCodeIds);

        // A second banner load on the adapter, with no container in its slot, must empty the
        // container that the first banner was put into.
        adapter.loadBannerAd(slot("gdt-banner").build(), info(), rec.record(BannerLoadListener.class));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void expressAdsOfAnEarlierLoadAreNotKeptByTheAdapter() throws Exception {
        GdtAdapter adapter = new GdtAdapter(activity, "gdt-app", null);
        final List<WeakReference<View>> views = new ArrayList<>();
        NativeExpressAdCallback callback = new NativeExpressAdCallback() {
            @Override
            public void onAdLoaded(List<ABNativeExpressAd> ads, AdRequestInfo adRequestInfo) {
                // The view is held only weakly, so this list does not keep the first load's view
                // alive.
                views.add(new WeakReference<>(ads.get(0).getABNativeExpressView()));
            }

            @Override
            public void onAdLoadFailed(int code, String message, AdRequestInfo adRequestInfo) {
            }

            @Override
            public void onAdLoadSucceeded(List<ABNativeExpressAd> ads, AdExtraVo adExtraVo) {
            }

            @Override
            public void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo) {
            }
        };
        ABAdSlot express = slot("gdt-express").build();
        // The count is set on the built slot directly, since this slot's builder was not given
        // setAdCount.
        express.setNeedCount(1);
        adapter.loadNativeExpressAd(express, info(), callback);
        rec.idle();
        adapter.loadNativeExpressAd(express, info(), callback);
        // idle runs each load's callback before the next step, so both loads complete and each
        // adds one view.
        rec.idle();
        assertEquals(2, views.size());
        System.gc();
        // After a collection, the first load's view is gone: nothing in the adapter still holds
        // the express ad from the earlier load.
        assertNull(views.get(0).get());
    }

    @Test
    public void aDrawVideoAdMovesEveryChildIntoThePlatformsContainerAndReportsItsEvents() throws Exception {
        manager.loadNativeAd(slot("gdt-feed").setAdCount(1).build(), rec.record(ABNativeAdListener.class));
        GdtNativeAd feed = (GdtNativeAd) first(rec.loaded("onAdLoadSucceeded"));
        // The GDT native ad from a feed load is wrapped as a draw video ad with the placement, app
        // id and code id given in that order, plus a fresh request record.
        GdtDrawVideoAd ad = new GdtDrawVideoAd(feed.getNativeAd(), "ab-placement", "gdt-app", "gdt-draw", info());
        View media = ad.getVideoView(activity, new ABAdNativeVideoPolicy());
        ABAdNativeContainer container = new ABAdNativeContainer(activity);
        container.addView(new TextView(activity));
        container.addView(media);
        activity.setContentView(container);
        ad.registerViewForInteraction(container, Collections.singletonMap(ClickType.VIDEO, media), rec.record(ABDrawNativeAdInteractionListener.class), null);
        assertEquals(1, container.getChildCount());
        // As with the feed ad, both views move into one platform container, which becomes the only
        // child.
        assertEquals(2, ((ViewGroup) container.getChildAt(0)).getChildCount());
        rec.await("onAdClicked", false);
        assertEquals(List.of("onAdShow", "onAdClicked"), rec.of(ABDrawNativeAdInteractionListener.class));
    }
}
