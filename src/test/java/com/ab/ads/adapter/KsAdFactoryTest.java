package com.ab.ads.adapter;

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
import com.ab.ads.abnativead.ABAdNativeContainer;
import com.adsdk.ads.AdConstants;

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

/**
 * Ads through ABAdManager with only a KS id in the slot: the own platform's request fails (its HTTP method
 * is a hidden string), the waterfall goes on to KsAdFactory, and the KS ad reaches the caller and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class KsAdFactoryTest {

    private final List<String> calls = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private Activity activity;
    private ABAdManager adManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ABAdSDK.initSdk(activity, new ABAdInfo.Builder().setABAppId("ab1").setABDomain("http://127.0.0.1")
                .setKSAppId("ks1").build(), record(ABInitListener.class));
        adManager = ABAdSDK.createAdFactory(activity);
    }

    private ABAdSlot.Builder slot(String ksId) {
        Map<AdPlatform, String> ids = new HashMap<>();
        ids.put(AdPlatform.kKSPlatform, ksId);
        return new ABAdSlot.Builder().setContext(activity).setAbPlatformId("p1").setUnionPlacementMap(ids)
                .setTimeout(10000).setRewardInfo(new ABRewardInfo());
    }

    /** A listener that records each call's name and first argument. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == a[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            calls.add(method.getName());
            args.add(a == null ? null : a[0]);
            return null;
        });
    }

    /** Runs the main looper until the load has answered, and hands back the answer's first argument. */
    private Object await(String call) throws Exception {
        return await(call, false);
    }

    /**
     * As await, for a KS ad that reaches the caller: the controller then reports the ad, the report fails (no
     * HTTP method), and the controller's fail() hands the report's platform type, a hidden string (""), to
     * Integer.parseInt, so the main thread ends in a NumberFormatException.
     */
    private Object loaded(String call) throws Exception {
        return await(call, true);
    }

    private Object await(String call, boolean reportFails) throws Exception {
        boolean reportFailed = false;
        for (long end = System.currentTimeMillis() + 10000;
             (!calls.contains(call) || reportFailed != reportFails) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (NumberFormatException e) {
                reportFailed = true;
            }
        }
        assertTrue(call + " in " + calls, calls.contains(call));
        assertEquals(reportFails, reportFailed);
        Object arg = args.get(calls.indexOf(call));
        calls.clear();
        args.clear();
        return arg;
    }

    private void showOnScreen(View view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardVideoLoadsShowsAndVerifiesTheReward() throws Exception {
        adManager.loadRewardVideoAd(slot("1001").build(), record(ABRewardVideoAdListener.class));
        ABRewardVideoAd ad = (ABRewardVideoAd) loaded("onAdLoadSucceeded");
        assertEquals(AdPlatform.kKSPlatform, ad.getAdSourcePlatform());
        ad.setInteractionListener(record(ABRewardVideoInteractionListener.class));
        ad.showRewardVideoAd();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onRewardVerify", "onAdClose"), calls);
        assertEquals(true, args.get(3));
        assertTrue(ad.hasShown());
    }

    @Test
    public void splashShowsInTheSlotsContainer() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        adManager.loadSplashAd(slot("1002").setContainer(container).build(), record(ABLogicReturnDataCallback.class));
        ABSplashAd ad = (ABSplashAd) ((List<?>) loaded("onLoadSuccess")).get(0);
        ad.setInteractionListener(record(ABSplashInteractionListener.class));
        ad.showAd();
        showOnScreen(container);
        assertEquals(List.of("onAdExposure", "onAdShow", "onAdClicked", "onAdDismiss"), calls);
    }

    @Test
    public void nativeAdGivesItsTextsAndShowsOnceRegistered() throws Exception {
        adManager.loadNativeAd(slot("1003").build(), record(ABNativeAdListener.class));
        ABNativeAd ad = (ABNativeAd) ((List<?>) loaded("onAdLoadSucceeded")).get(0);
        assertEquals("Ad 1 of 1003", ad.getTitle());
        ABAdNativeContainer root = new ABAdNativeContainer(activity);
        View item = new TextView(activity);
        root.addView(item);
        ad.registerViewForInteraction(root, Collections.singletonMap(ClickType.ITEM, item), record(ABAdNativeListener.class), null);
        showOnScreen(root);
        assertEquals(List.of("onAdShow", "onAdClicked"), calls);
        assertEquals(item, args.get(1));
    }

    @Test
    public void expressFeedAndDrawAdsRenderAndShowOnScreen() throws Exception {
        adManager.loadNativeExpressAd(slot("1004").build(), record(ABNativeExpressAdListener.class));
        ABNativeExpressAd feedAd = (ABNativeExpressAd) ((List<?>) loaded("onAdLoadSucceeded")).get(0);
        feedAd.setInteractionListener(record(ABNativeExpressAdInteractionListener.class));
        feedAd.render();
        showOnScreen(feedAd.getABNativeExpressView());
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked", "onADClosed"), calls);

        adManager.loadDrawExpressAd(slot("1005").build(), record(ABDrawExpressVideoListener.class));
        ABDrawExpressVideoAd drawAd = (ABDrawExpressVideoAd) ((List<?>) loaded("onAdLoadSucceeded")).get(0);
        drawAd.setInteractionListener(record(ABDrawExpressAdInteractionListener.class));
        drawAd.render();
        showOnScreen(drawAd.getView());
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked"), calls);
    }

    @Test
    public void interstitialAndFullScreenVideoShowOverTheActivity() throws Exception {
        adManager.loadInterstitialAd(slot("1006").build(), record(ABLogicReturnDataCallback.class));
        ABInterstitialAd interstitialAd = (ABInterstitialAd) ((List<?>) loaded("onLoadSuccess")).get(0);
        interstitialAd.setInteractionListener(record(ABInterstitialInteractionListener.class));
        interstitialAd.showView();
        assertEquals(List.of("onAdShow", "onAdClicked", "onAdClose"), calls);
        assertTrue(!interstitialAd.isAdValid());

        adManager.loadFullScreenVideoAd(slot("1007").build(), record(ABLogicReturnDataCallback.class));
        ABFullScreenVideoAd videoAd = (ABFullScreenVideoAd) ((List<?>) loaded("onLoadSuccess")).get(0);
        videoAd.setInteractionListener(record(ABFullScreenVideoInteractionListener.class));
        videoAd.showFullScreenVideoAd();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onAdClose"), calls);
    }

    @Test
    public void aKsLoadErrorReachesTheCallersListener() throws Exception {
        adManager.loadRewardVideoAd(slot("0").build(), record(ABRewardVideoAdListener.class));
        assertEquals(AdConstants.NO_AD_CODE, await("onAdLoadFailed"));
    }
}
