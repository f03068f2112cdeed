package com.ab.ads.adapter.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ab.ads.abadinterface.ABAdManager;
import com.ab.ads.abadinterface.ABAdSDK;
import com.ab.ads.abadinterface.ABBannerAd;
import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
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

    private final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    private Activity activity;
    private ABAdManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ABAdSDK.initSdk(activity, new ABAdInfo.Builder().setABAppId("ab-app").setABDomain("http://127.0.0.1/")
                .setGDTAppId("gdt-app").build(), record(ABInitListener.class));
        manager = ABAdSDK.createAdFactory(activity);
        calls.clear();
        args.clear();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
    }

    /** A listener that records each call's name and arguments. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == a[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            calls.add(method.getName());
            args.add(a == null ? new Object[1] : a);
            return null;
        });
    }

    /**
     * Runs the main looper until the call has come and hands back its arguments. After a GDT ad is
     * delivered the waterfall sends its report for review; that request fails (hidden HTTP method) and
     * AdRequestController.fail parses the report's platform type, which AdReportHelper takes from a hidden
     * string (""): a NumberFormatException on the main looper ends that path. A delivered ad waits for it too.
     */
    private Object[] await(String call, boolean delivered) throws InterruptedException {
        boolean reviewEnded = false;
        for (long end = System.currentTimeMillis() + 10000;
             (!calls.contains(call) || reviewEnded != delivered) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (NumberFormatException reviewOfTheReportFailed) {
                reviewEnded = true;
            }
        }
        assertTrue(call + " in " + calls, calls.contains(call));
        assertEquals(delivered, reviewEnded);
        return args.get(calls.lastIndexOf(call));
    }

    /** As await for a delivered ad; hands back the first argument and forgets the calls so far. */
    private Object loaded(String call) throws InterruptedException {
        Object arg = await(call, true)[0];
        calls.clear();
        args.clear();
        return arg;
    }

    private Object first(Object list) {
        return ((List<?>) list).get(0);
    }

    private ABAdSlot.Builder slot(String gdtId) {
        Map<AdPlatform, String> ids = new HashMap<>();
        ids.put(AdPlatform.kGDTPlatform, gdtId);
        return new ABAdSlot.Builder().setTimeout(5000).setContext(activity).setAbPlatformId("ab-placement")
                .setUnionPlacementMap(ids);
    }

    @Test
    public void rewardVideoLoadsShowsAndVerifiesTheReward() throws Exception {
        manager.loadRewardVideoAd(slot("gdt-reward").setRewardInfo(new ABRewardInfo()).build(), record(ABRewardVideoAdListener.class));
        ABRewardVideoAd ad = (ABRewardVideoAd) loaded("onAdLoadSucceeded");
        assertEquals(AdPlatform.kGDTPlatform, ad.getAdSourcePlatform());
        assertTrue(ad.isAdValid());

        ad.setInteractionListener(record(ABRewardVideoInteractionListener.class));
        ad.showRewardVideoAd();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onRewardVerify", "onAdClose"), calls);
        assertEquals(true, args.get(3)[0]);
        assertTrue(ad.hasShown());
    }

    @Test
    public void splashShowsInTheGivenParent() throws Exception {
        manager.loadSplashAd(slot("gdt-splash").build(), record(ABLogicReturnDataCallback.class));
        ABSplashAd ad = (ABSplashAd) first(loaded("onLoadSuccess"));
        FrameLayout parent = new FrameLayout(activity);

        ad.setInteractionListener(record(ABSplashInteractionListener.class));
        ad.showAd(parent);
        assertEquals(List.of("onAdShow", "onAdExposure", "onAdClicked", "onAdDismiss"), calls);
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void bannerGoesIntoTheSlotsContainerAndShowsThere() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.loadBannerAd(slot("gdt-banner").setContainer(container).build(), new ABBannerAdListener() {
            @Override
            public void onAdLoadSucceeded(ABBannerAd ad, AdExtraVo adExtraVo) {
                ad.setInteractionListener(record(ABBannerInteractionListener.class));
            }

            @Override
            public void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo) {
                calls.add("onAdLoadFailed");
            }
        });
        await("onClose", true);
        assertEquals(List.of("onAdShow", "onAdClicked", "onClose"), calls);
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
    }

    @Test
    public void interstitialAndFullScreenVideoShowOnTheActivity() throws Exception {
        manager.loadInterstitialAd(slot("gdt-interstitial").setContainer(new FrameLayout(activity)).build(), record(ABLogicReturnDataCallback.class));
        ABInterstitialAd interstitial = (ABInterstitialAd) first(loaded("onLoadSuccess"));
        interstitial.setInteractionListener(record(ABInterstitialInteractionListener.class));
        interstitial.showView();
        assertEquals(List.of("onAdShow", "onAdClicked", "onAdClose"), calls);
        calls.clear();
        args.clear();

        manager.loadFullScreenVideoAd(slot("gdt-fullscreen").setSize(360, 640).build(), record(ABLogicReturnDataCallback.class));
        ABFullScreenVideoAd fullScreen = (ABFullScreenVideoAd) first(loaded("onLoadSuccess"));
        fullScreen.setInteractionListener(record(ABFullScreenVideoInteractionListener.class));
        fullScreen.showFullScreenVideoAd();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onAdClose"), calls);
        assertTrue(!fullScreen.isAdValid());
    }

    @Test
    public void nativeFeedAdBindsItsMediaViewAndShowsOnceOnScreen() throws Exception {
        manager.loadNativeAd(slot("gdt-feed").setAdCount(1).build(), record(ABNativeAdListener.class));
        GdtNativeAd ad = (GdtNativeAd) first(loaded("onAdLoadSucceeded"));
        View media = ad.getVideoView(activity, new ABAdNativeVideoPolicy());
        assertTrue(media instanceof MediaView);

        ABAdNativeContainer container = new ABAdNativeContainer(activity);
        container.addView(media);
        activity.setContentView(container);
        ad.registerViewForInteraction(container, Collections.singletonMap(ClickType.VIDEO, media), record(ABAdNativeListener.class), null);
        // the ad's views move into the platform's container, which is what shows
        assertTrue(media.getParent() instanceof NativeAdContainer);
        assertSame(container, media.getParent().getParent());
        await("onAdClicked", false);
        assertEquals(List.of("onAdShow", "onAdClicked"), calls);
    }

    @Test
    public void nativeExpressAdRendersAndShowsOnceOnScreen() throws Exception {
        manager.loadNativeExpressAd(slot("gdt-express").setAdCount(1).build(), record(ABNativeExpressAdListener.class));
        ABNativeExpressAd ad = (ABNativeExpressAd) first(loaded("onAdLoadSucceeded"));
        ad.setInteractionListener(record(ABNativeExpressAdInteractionListener.class));
        ad.render();
        activity.setContentView(ad.getABNativeExpressView());
        await("onADClosed", false);
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked", "onADClosed"), calls);
    }

    @Test
    public void drawVideoRendersItsCardAndShowsOnceOnScreen() throws Exception {
        manager.loadDrawExpressAd(slot("gdt-draw").setAdCount(1).setSize(360, 640).build(), record(ABDrawExpressVideoListener.class));
        AdItemData ad = (AdItemData) first(loaded("onAdLoadSucceeded"));
        ad.setInteractionListener(record(ABDrawExpressAdInteractionListener.class));
        ad.render();
        assertEquals(List.of("onRenderSuccess"), calls);

        View view = ad.getView();
        activity.setContentView(view);
        assertEquals(ad.getNativeAd().getTitle(), ((TextView) view.findViewById(R.id.ab_draw_express_title)).getText().toString());
        assertTrue(((ViewGroup) view.findViewById(R.id.media_view)).getChildAt(0) instanceof MediaView);
        await("onADClicked", false);
        assertEquals(List.of("onRenderSuccess", "onADShow", "onADClicked"), calls);
    }

    @Test
    public void aGdtLoadErrorReachesTheCallersListener() throws Exception {
        // a full-screen video needs a size: GdtAdapter fails the load, and the waterfall has no platform left;
        // the caller's no-ad message ends with the platforms' failures, GdtAdapter's last
        manager.loadFullScreenVideoAd(slot("gdt-fullscreen").build(), record(ABLogicReturnDataCallback.class));
        Object[] failure = await("onLoadFail", false);
        assertEquals(AdConstants.NO_AD_CODE, failure[0]);
        assertTrue((String) failure[1], ((String) failure[1]).endsWith(AdConstants.errorCode + AdConstants.errorMsg));
    }
}
