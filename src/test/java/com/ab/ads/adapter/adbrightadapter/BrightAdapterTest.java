package com.ab.ads.adapter.adbrightadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ab.ads.abadinterface.ABDrawExpressVideoAd;
import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.ABAdNativeListener;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawExpressAdInteractionListener;
import com.ab.ads.abadinterface.listener.adlistener.ABRewardVideoInteractionListener;
import com.ab.ads.abadinterface.listener.internal.AudioAdCallback;
import com.ab.ads.abadinterface.listener.internal.BannerLoadListener;
import com.ab.ads.abadinterface.listener.internal.DrawExpressAdCallback;
import com.ab.ads.abadinterface.listener.internal.FeedAdCallback;
import com.ab.ads.abadinterface.listener.internal.FullScreenAdCallback;
import com.ab.ads.abadinterface.listener.internal.InterstitialAdCallback;
import com.ab.ads.abadinterface.listener.internal.NativeExpressAdCallback;
import com.ab.ads.abadinterface.listener.internal.RewardLoadListener;
import com.ab.ads.abadinterface.listener.internal.SplashAdCallback;
import com.ab.ads.abnativead.ABAdNativeContainer;
import com.ab.ads.abnativead.ABRewardAdVideoActivity;
import com.ab.ads.abnativead.NativeAdManager;
import com.ab.ads.adapter.AdReporter;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdReportRequest;
import com.ab.ads.entity.AdRequestFlow;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.module.ModuleHandlerImpl;
import com.adsdk.ads.AdConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The own platform's factory: its loads go through NativeAdManager, what NativeAdManager parses reaches
 * the caller as the matching adapter, and the adapters show and report through AdReporter.
 */
@RunWith(RobolectricTestRunner.class)
public class BrightAdapterTest {

    // Every key NativeAdManager reads is a hidden string, so "" here: an ad whose one picture is 300x300.
    // Its parser reads the same key as the "ad accepted" flag, so a 105 answer alone is a failure.
    private static final String AD = "{\"\":[{\"\":300}]}";
    // The template answer (111) that follows it, as ResponseDispatcher hands it: the whole body.
    private static final String TEMPLATE = "{\"type\":\"\",\"values\":{\"ratio\":1.5},\"children\":[]}";

    private final List<String> calls = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private Activity activity;
    private ABAdSlot slot;
    private AdRequestInfo info;
    private BrightAdapter factory;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        slot = new ABAdSlot.Builder().setContext(activity).setAbPlatformId("p1").setRewardInfo(new ABRewardInfo()).build();
        info = new AdRequestInfo();
        info.setRequestRecord(new AdReportRequest());
        factory = new BrightAdapter(activity, "app1", null);
    }

    /** A callback or listener that records each call's name and first argument. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == a[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            calls.add(type.getSimpleName() + "." + method.getName());
            args.add(a == null ? null : a[0]);
            return null;
        });
    }

    /** The first argument of the latest call of this name. */
    private Object argOf(String call) {
        for (int i = calls.size() - 1; ; i--) {
            if (calls.get(i).endsWith("." + call)) return args.get(i);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Hands the factory's NativeAdManager the ad answer (105) and then the template answer (111). */
    private void respond(String ad) throws Exception {
        NativeAdManager manager = (NativeAdManager) field(factory, "nativeAdManager");
        manager.response(105, new JSONObject(ad), "", info);
        manager.response(111, new JSONObject(TEMPLATE), "", info);
    }

    @Test
    public void eachLoadAsksNativeAdManagerAndAFailedRequestReachesTheControllerAsAFailure() throws Exception {
        factory.loadLinkageAd(List.of("p1", "p2"), slot, info, record(FeedAdCallback.class));
        assertEquals(List.of("p1", "p2"), ((NativeAdManager) field(factory, "nativeAdManager")).getKeys());
        factory.loadNativeAd(slot, info, record(FeedAdCallback.class));
        factory.loadNativeExpressAd(slot, info, record(NativeExpressAdCallback.class));
        factory.loadSplashAd(slot, info, record(SplashAdCallback.class));
        factory.loadBannerAd(slot, info, record(BannerLoadListener.class));
        factory.loadInterstitialAd(slot, info, record(InterstitialAdCallback.class));
        factory.loadRewardVideoAd(slot, info, record(RewardLoadListener.class));
        factory.loadDrawExpressAd(slot, info, record(DrawExpressAdCallback.class));
        factory.loadAudioAd(slot, info, record(AudioAdCallback.class));
        factory.loadFullScreenVideoAd(slot, info, record(FullScreenAdCallback.class));
        assertEquals(AdConstants.errorCodeUnsupported, argOf("onAdLoadFailed"));

        for (long end = System.currentTimeMillis() + 10000; calls.size() < 10 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The HTTP method is a hidden string: HttpHelper fails, ResponseDispatcher hands on its 406, and each
        // NativeAdManager passes it to its caller, so the controller can go on to the next platform.
        assertEquals(Collections.nCopies(10, "onAdLoadFailed"), calls.stream().map(call -> call.substring(call.indexOf('.') + 1)).collect(Collectors.toList()));
        assertEquals(Collections.nCopies(9, 406), args.subList(1, 10));
    }

    @Test
    public void parsedAdsReachTheCallerAsTheMatchingAdaptersWhichShowAndReport() throws Exception {
        factory.loadNativeAd(slot, info, record(FeedAdCallback.class));
        respond("{}");
        // The ad answer alone is a failure for the controller; the template answer then brings the ad.
        assertEquals(AdConstants.AD_LOAD_FAIL, argOf("onAdLoadFailed"));
        AdBrightNativeAdapter nativeAd = (AdBrightNativeAdapter) ((List<?>) argOf("onAdLoaded")).get(0);
        nativeAd.registerViewForInteraction(new ABAdNativeContainer(activity),
                Collections.singletonMap(ClickType.ITEM, (View) new TextView(activity)), record(ABAdNativeListener.class), null);
        assertEquals(Collections.singletonList("flow"), reports);

        factory.loadNativeExpressAd(slot, info, record(NativeExpressAdCallback.class));
        respond(AD);
        assertTrue(((List<?>) argOf("onAdLoaded")).get(0) instanceof NativeExpressAdAdapter);

        FrameLayout bannerContainer = new FrameLayout(activity);
        slot = new ABAdSlot.Builder().setContext(activity).setAbPlatformId("p1").setContainer(bannerContainer).build();
        factory.loadBannerAd(slot, info, record(BannerLoadListener.class));
        respond(AD);
        ((AdBrightBannerAdapter) argOf("onAdLoaded")).showView();
        assertEquals(3, bannerContainer.getChildCount());

        factory.loadInterstitialAd(slot, info, record(InterstitialAdCallback.class));
        respond("{}");
        ((AdBrightInterstitialAdapter) argOf("onAdLoaded")).showView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, Collections.frequency(reports, "flow"));
    }

    @Test
    public void aDrawVideoAdRendersItsVideoAndCard() throws Exception {
        factory.loadDrawExpressAd(slot, info, record(DrawExpressAdCallback.class));
        respond(AD);
        ABDrawExpressVideoAd drawAd = (ABDrawExpressVideoAd) ((List<?>) argOf("onAdLoaded")).get(0);
        drawAd.setInteractionListener(record(ABDrawExpressAdInteractionListener.class));
        drawAd.render();
        assertEquals(drawAd, argOf("onRenderSuccess"));
        assertEquals(2, ((ViewGroup) drawAd.getView()).getChildCount());
    }

    @Test
    public void rewardVideoPlaysInItsActivityAndReportsClickCompletionAndReward() throws Exception {
        factory.loadRewardVideoAd(slot, info, record(RewardLoadListener.class));
        respond(AD);
        ABRewardVideoAd rewardAd = (ABRewardVideoAd) argOf("onAdLoaded");
        rewardAd.setInteractionListener(record(ABRewardVideoInteractionListener.class));
        rewardAd.showRewardVideoAd();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ABRewardAdVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Collections.singletonList("flow"), reports);

        ABRewardAdVideoActivity player = Robolectric.buildActivity(ABRewardAdVideoActivity.class, started).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) screen.getChildAt(0);
        View close = screen.getChildAt(1);
        video.performClick();
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        close.performClick();
        calls.removeIf(call -> !call.startsWith("ABRewardVideoInteractionListener."));
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onRewardVerify", "onAdClose"),
                calls.stream().map(call -> call.substring(call.indexOf('.') + 1)).collect(Collectors.toList()));
        assertEquals(List.of("flow", "event", "event", "event"), reports);
        assertTrue(player.isFinishing());
    }
}
