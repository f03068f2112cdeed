package com.ab.ads.adapter.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import com.ab.ads.abnativead.ABAdNativeContainer;
import com.ab.ads.adapter.AdReporter;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.ab.ads.entity.AdExtraVo;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestFlow;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.module.ModuleHandlerImpl;
import com.adsdk.ads.AdConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Each ad type loaded through ABAdManager with only a TT code id in the slot: the own platform's request
 * fails (its HTTP method is a hidden string), the waterfall goes on to TtAdAdapter, and the TT ad that the
 * SDK stand-in answers reaches the caller as the matching adapter, which shows it and reports through
 * TtAdManager.
 */
@RunWith(RobolectricTestRunner.class)
public class TtAdAdapterTest {

    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private Activity activity;
    private FrameLayout screen;
    private ABAdManager manager;
    private int adsDelivered;
    private int reviewsEnded;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
        ABAdSDK.initSdk(activity, new ABAdInfo.Builder().setABAppId("ab-app").setABDomain("http://127.0.0.1:1")
                .setTTAppId("tt-app").setTTAppName("tjp").build(), record(ABInitListener.class));
        assertTrue(await("onInitSuccess") instanceof ABAdManager);
        final AdReporter reporter = new AdReporter() {
            public void reportEvent(AdReportEntity entity, AdRequestInfo requestInfo) {
                reports.add("event");
            }

            public void reportClick(String type, String id, String appId, int platform, int adType, AdRequestInfo requestInfo) {
                reports.add("click");
            }

            public void reportFlow(AdRequestFlow flow) {
                reports.add("flow");
            }
        };
        ModuleContextHolder.getInstance().init(activity, new ModuleHandlerImpl() {
            @Override
            public AdReporter getReportHelper() {
                return reporter;
            }
        });
        manager = ABAdSDK.createAdFactory(activity);
    }

    private ABAdSlot.Builder slot() {
        Map<AdPlatform, String> placements = new HashMap<>();
        placements.put(AdPlatform.kTTPlatform, "tt-code");
        return new ABAdSlot.Builder().setContext(activity).setAbPlatformId("ab-place").setTimeout(5000)
                .setUnionPlacementMap(placements).setAdCount(1);
    }

    /** A listener that records each call's name and arguments. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == a[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            calls.add(type.getSimpleName() + "." + method.getName());
            args.add(a);
            return null;
        });
    }

    /**
     * Runs the main looper. After a union ad is delivered the waterfall sends the ad's report for review; that
     * request fails (its HTTP method is a hidden string) and AdRequestController.fail then parses the report's
     * platform type, which AdReportBuilder takes from a hidden string (""): that throws NumberFormatException,
     * which ends that path after the caller has its ad.
     */
    private void idle() {
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (NumberFormatException reviewOfTheReportFailed) {
                reviewsEnded++;
            }
        }
    }

    /**
     * Runs the main looper until a call of this name comes (the own platform fails on a worker thread) and
     * hands back that call's arguments; then forgets the calls up to it.
     */
    private Object[] awaitCall(String call) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            for (int i = 0; i < calls.size(); i++) {
                if (calls.get(i).endsWith("." + call)) {
                    adsDelivered += call.equals("onLoadSuccess") || call.equals("onAdLoadSucceeded") ? 1 : 0;
                    Object[] found = args.get(i);
                    calls.subList(0, i + 1).clear();
                    args.subList(0, i + 1).clear();
                    return found;
                }
            }
        }
        throw new AssertionError("no " + call + " in " + calls);
    }

    /** Each delivered ad's review ends as said at idle(), before the next test starts. */
    @After
    public void awaitTheReviews() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; reviewsEnded < adsDelivered && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
        assertEquals(adsDelivered, reviewsEnded);
    }

    /** The first argument of the call awaited. */
    private Object await(String call) throws InterruptedException {
        return awaitCall(call)[0];
    }

    private Object first(Object list) {
        return ((List<?>) list).get(0);
    }

    /** The calls made on this listener type, in order, by name. */
    private List<String> callsOf(Class<?> type) {
        idle();
        return calls.stream().filter(call -> call.startsWith(type.getSimpleName() + "."))
                .map(call -> call.substring(call.indexOf('.') + 1)).collect(Collectors.toList());
    }

    @Test
    public void rewardVideoLoadsPlaysAndVerifiesTheReward() throws Exception {
        ABRewardInfo reward = new ABRewardInfo();
        reward.setRewardName("coins");
        reward.setRewardAmount(10);
        manager.loadRewardVideoAd(slot().setRewardInfo(reward).build(), record(ABRewardVideoAdListener.class));
        ABRewardVideoAd ad = (ABRewardVideoAd) await("onAdLoadSucceeded");
        assertTrue(ad instanceof TTRewardVideoAdapter);

        ad.setInteractionListener(record(ABRewardVideoInteractionListener.class));
        ad.showRewardVideoAd();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onRewardVerify", "onAdClose"),
                callsOf(ABRewardVideoInteractionListener.class));
        assertEquals(true, await("onRewardVerify"));
        assertEquals(List.of("click", "event", "event", "event", "flow"), reports);
    }

    @Test
    public void splashShowsInTheSlotsContainer() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        screen.addView(container);
        manager.loadSplashAd(slot().setContainer(container).build(), record(ABLogicReturnDataCallback.class));
        ABSplashAd ad = (ABSplashAd) first(await("onLoadSuccess"));
        assertTrue(ad instanceof SplashAdWrapper);

        ad.setInteractionListener(record(ABSplashInteractionListener.class));
        ad.showAd();
        assertEquals(List.of("onAdExposure", "onAdShow", "onAdClicked", "onAdDismiss"),
                callsOf(ABSplashInteractionListener.class));
        assertEquals(List.of("flow", "click", "event"), reports);
    }

    @Test
    public void bannerIsShownByTheLoaderAndClosedByItsDislike() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        screen.addView(container);
        final ABBannerInteractionListener interaction = record(ABBannerInteractionListener.class);
        manager.loadBannerAd(slot().setContainer(container).build(), new ABBannerAdListener() {
            public void onAdLoadSucceeded(ABBannerAd ad, AdExtraVo adExtraVo) {
                calls.add("ABBannerAdListener.onAdLoadSucceeded");
                args.add(new Object[]{ad});
                ad.setInteractionListener(interaction);
            }

            public void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo) {
                calls.add("ABBannerAdListener.onAdLoadFailed");
                args.add(new Object[]{code});
            }
        });
        assertTrue(await("onAdLoadSucceeded") instanceof PangleBannerAd);
        assertEquals(List.of("onAdShow", "onAdClicked", "onClose"), callsOf(ABBannerInteractionListener.class));
        assertEquals(List.of("flow", "click", "event"), reports);
    }

    @Test
    public void nativeFeedAdShowsAndIsClickedInItsContainer() throws Exception {
        manager.loadNativeAd(slot().build(), record(ABNativeAdListener.class));
        ABNativeAd ad = (ABNativeAd) first(await("onAdLoadSucceeded"));
        assertTrue(ad instanceof TtNativeAdAdapter);
        assertEquals("Ad 1 of tt-code", ad.getTitle());

        ABAdNativeContainer container = new ABAdNativeContainer(activity);
        screen.addView(container);
        ad.registerViewForInteraction(container, Collections.singletonMap(ClickType.ITEM, (View) new TextView(activity)),
                record(ABAdNativeListener.class), null);
        assertEquals(List.of("onAdShow", "onAdClicked"), callsOf(ABAdNativeListener.class));
        assertEquals(List.of("flow", "click", "event"), reports);
    }

    @Test
    public void nativeExpressAndDrawExpressAdsRenderThenShowOnScreen() throws Exception {
        manager.loadNativeExpressAd(slot().build(), record(ABNativeExpressAdListener.class));
        ABNativeExpressAd expressAd = (ABNativeExpressAd) first(await("onAdLoadSucceeded"));
        assertTrue(expressAd instanceof TTNativeExpressAdapter);
        expressAd.setInteractionListener(record(ABNativeExpressAdInteractionListener.class));
        expressAd.render();
        screen.addView(expressAd.getABNativeExpressView());
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked", "onADClosed"),
                callsOf(ABNativeExpressAdInteractionListener.class));

        manager.loadDrawExpressAd(slot().build(), record(ABDrawExpressVideoListener.class));
        ABDrawExpressVideoAd drawAd = (ABDrawExpressVideoAd) first(await("onAdLoadSucceeded"));
        assertTrue(drawAd instanceof PangleDrawExpressAd);
        drawAd.setInteractionListener(record(ABDrawExpressAdInteractionListener.class));
        drawAd.render();
        screen.addView(drawAd.getView());
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked"),
                callsOf(ABDrawExpressAdInteractionListener.class));
        assertEquals(List.of("flow", "click", "event", "flow", "click", "event"), reports);
    }

    @Test
    public void bothInterstitialKindsAndTheFullScreenVideoShowWhenAsked() throws Exception {
        manager.loadInterstitialAd(slot().build(), record(ABLogicReturnDataCallback.class));
        ABInterstitialAd interstitial = (ABInterstitialAd) first(await("onLoadSuccess"));
        assertTrue(interstitial instanceof TtInterstitialAdapter);
        interstitial.setInteractionListener(record(ABInterstitialInteractionListener.class));
        interstitial.showView();
        assertEquals(List.of("onAdShow", "onAdClicked", "onAdClose"), callsOf(ABInterstitialInteractionListener.class));

        manager.loadInterstitialAd(slot().setNewInterstitialAd(true).setSize(600, 900).build(), record(ABLogicReturnDataCallback.class));
        ABInterstitialAd fullScreenInterstitial = (ABInterstitialAd) first(await("onLoadSuccess"));
        assertTrue(fullScreenInterstitial instanceof TTInterstitialAdapter);
        fullScreenInterstitial.setInteractionListener(record(ABInterstitialInteractionListener.class));
        fullScreenInterstitial.showView();
        assertEquals(List.of("onAdShow", "onAdClicked", "onAdClose"), callsOf(ABInterstitialInteractionListener.class));

        manager.loadFullScreenVideoAd(slot().setSize(600, 900).build(), record(ABLogicReturnDataCallback.class));
        ABFullScreenVideoAd video = (ABFullScreenVideoAd) first(await("onLoadSuccess"));
        assertTrue(video instanceof TtFullScreenVideoAdapter);
        video.setInteractionListener(record(ABFullScreenVideoInteractionListener.class));
        video.showFullScreenVideoAd();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onAdClose"),
                callsOf(ABFullScreenVideoInteractionListener.class));
        assertEquals(List.of("click", "event", "flow", "click", "event", "flow", "click", "event", "flow"), reports);
    }

    @Test
    public void aTtLoadErrorReachesTheCallersListener() throws Exception {
        // A full-screen video slot without a size: TtAdAdapter answers its request error, the waterfall has no
        // platform left and ends with no ad, its message naming each platform's error (the own one's "unsupported" first).
        manager.loadFullScreenVideoAd(slot().build(), record(ABLogicReturnDataCallback.class));
        Object[] failure = awaitCall("onLoadFail");
        assertEquals(AdConstants.NO_AD_CODE, failure[0]);
        assertEquals("" + AdConstants.errorCodeUnsupported + AdConstants.requestErrorCode, failure[1]);
    }
}
