/*
 * Drives BrightAdapter, the own platform's factory: a test starts a load, then reaches into the
 * factory's private nativeAdManager by reflection and hands it an ad answer followed by a template
 * answer, as though the server had replied. What NativeAdManager parses comes back to the recorded
 * callback as the adapter for that ad type. Showing each adapter is checked against the recorded
 * reports, the views it adds and, for reward video, the activity that plays it. The first test
 * instead lets every real request fail and counts the failures.
 */
package com.ab.ads.adapter.adbrightadapter;

import static com.ab.ads.Recorder.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ab.ads.Recorder;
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
import com.ab.ads.entity.AdReportRequest;
import com.ab.ads.entity.AdRequestInfo;
import com.adsdk.ads.AdConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    /**
     * Besides listener calls, rec collects report names such as "flow" and "event" once
     * recordReports has been called.
     */
    private final Recorder rec = new Recorder();
    private Activity activity;
    private ABAdSlot slot;
    private AdRequestInfo info;
    private BrightAdapter factory;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reports are recorded from the start, so each test can compare the complete report list.
        rec.recordReports(activity);
        // A slot with only the AB placement p1 and reward info; tests that need a container build
        // a new slot.
        slot = new ABAdSlot.Builder().setContext(activity).setAbPlatformId("p1").setRewardInfo(new ABRewardInfo()).build();
        info = new AdRequestInfo();
        // info gets an empty request record before any load, and the same info is shared by every
        // load and answer in a test.
        info.setRequestRecord(new AdReportRequest());
        factory = new BrightAdapter(activity, "app1", null);
    }

    /**
     * getDeclaredField sees only fields declared on the owner's own class, not inherited ones, so
     * the name must be declared by BrightAdapter itself.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Hands the factory's NativeAdManager the ad answer (105) and then the template answer (111). */
    private void respond(String ad) throws Exception {
        // The manager is read after the load, which sets its keys, so respond answers the most
        // recent load.
        NativeAdManager manager = (NativeAdManager) field(factory, "nativeAdManager");
        // Both answers name the shared info as their request, which ties the parsed ad to that
        // load's callback.
        manager.response(105, new JSONObject(ad), "", info);
        manager.response(111, new JSONObject(TEMPLATE), "", info);
    }

    @Test
    public void eachLoadAsksNativeAdManagerAndAFailedRequestReachesTheControllerAsAFailure() throws Exception {
        // A linkage load with two placements must leave exactly those two keys on the manager.
        factory.loadLinkageAd(List.of("p1", "p2"), slot, info, rec.record(FeedAdCallback.class));
        assertEquals(List.of("p1", "p2"), ((NativeAdManager) field(factory, "nativeAdManager")).getKeys());
        factory.loadNativeAd(slot, info, rec.record(FeedAdCallback.class));
        factory.loadNativeExpressAd(slot, info, rec.record(NativeExpressAdCallback.class));
        factory.loadSplashAd(slot, info, rec.record(SplashAdCallback.class));
        factory.loadBannerAd(slot, info, rec.record(BannerLoadListener.class));
        factory.loadInterstitialAd(slot, info, rec.record(InterstitialAdCallback.class));
        factory.loadRewardVideoAd(slot, info, rec.record(RewardLoadListener.class));
        factory.loadDrawExpressAd(slot, info, rec.record(DrawExpressAdCallback.class));
        factory.loadAudioAd(slot, info, rec.record(AudioAdCallback.class));
        factory.loadFullScreenVideoAd(slot, info, rec.record(FullScreenAdCallback.class));
        // argOf gives the first argument of the first onAdLoadFailed, which comes before any
        // request ends and carries errorCodeUnsupported instead of 406.
        assertEquals(AdConstants.errorCodeUnsupported, rec.argOf("onAdLoadFailed"));

        // Ten loads in all; idling continues until each has reported one failure.
        rec.idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return rec.calls.size() >= 10;
            }
        });
        // The HTTP method is a hidden string: HttpHelper fails, ResponseDispatcher hands on its 406, and each
        // NativeAdManager passes it to its caller, so the controller can go on to the next platform.
        assertEquals(10, rec.calls.size());
        for (int i = 0; i < 10; i++) {
            assertTrue(rec.calls.get(i).endsWith(".onAdLoadFailed"));
            if (i > 0) assertEquals(406, rec.args.get(i)[0]);
        }
    }

    @Test
    public void parsedAdsReachTheCallerAsTheMatchingAdaptersWhichShowAndReport() throws Exception {
        factory.loadNativeAd(slot, info, rec.record(FeedAdCallback.class));
        // An empty ad object: the 105 answer alone fails with AD_LOAD_FAIL, and the template
        // answer that follows delivers the native adapter.
        respond("{}");
        // The ad answer alone is a failure for the controller; the template answer then brings the ad.
        assertEquals(AdConstants.AD_LOAD_FAIL, rec.argOf("onAdLoadFailed"));
        AdBrightNativeAdapter nativeAd = (AdBrightNativeAdapter) first(rec.argOf("onAdLoaded"));
        // Registering the view is what sends the native ad's single flow report.
        nativeAd.registerViewForInteraction(new ABAdNativeContainer(activity),
                Collections.singletonMap(ClickType.ITEM, (View) new TextView(activity)), rec.record(ABAdNativeListener.class), null);
        assertEquals(Collections.singletonList("flow"), rec.reports);

        factory.loadNativeExpressAd(slot, info, rec.record(NativeExpressAdCallback.class));
        // With the 300x300 picture, the express load must deliver a NativeExpressAdAdapter.
        respond(AD);
        assertTrue(first(rec.argOf("onAdLoaded")) instanceof NativeExpressAdAdapter);

        FrameLayout bannerContainer = new FrameLayout(activity);
        // A banner needs a container on the slot; this rebuilt slot carries no reward info.
        slot = new ABAdSlot.Builder().setContext(activity).setAbPlatformId("p1").setContainer(bannerContainer).build();
        factory.loadBannerAd(slot, info, rec.record(BannerLoadListener.class));
        respond(AD);
        ((AdBrightBannerAdapter) rec.argOf("onAdLoaded")).showView();
        // showView adds three child views to the slot's container.
        assertEquals(3, bannerContainer.getChildCount());

        factory.loadInterstitialAd(slot, info, rec.record(InterstitialAdCallback.class));
        respond("{}");
        ((AdBrightInterstitialAdapter) rec.argOf("onAdLoaded")).showView();
        // The interstitial shows as a dialog; by now native, banner and interstitial have each
        // sent one flow report, while the express ad, never shown, sent none.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, Collections.frequency(rec.reports, "flow"));
    }

    @Test
    public void aDrawVideoAdRendersItsVideoAndCard() throws Exception {
        factory.loadDrawExpressAd(slot, info, rec.record(DrawExpressAdCallback.class));
        respond(AD);
        ABDrawExpressVideoAd drawAd = (ABDrawExpressVideoAd) first(rec.argOf("onAdLoaded"));
        drawAd.setInteractionListener(rec.record(ABDrawExpressAdInteractionListener.class));
        drawAd.render();
        // render answers onRenderSuccess with the ad itself, and the ad's view holds two children,
        // the video and the card.
        assertEquals(drawAd, rec.argOf("onRenderSuccess"));
        assertEquals(2, ((ViewGroup) drawAd.getView()).getChildCount());
    }

    @Test
    public void rewardVideoPlaysInItsActivityAndReportsClickCompletionAndReward() throws Exception {
        factory.loadRewardVideoAd(slot, info, rec.record(RewardLoadListener.class));
        respond(AD);
        ABRewardVideoAd rewardAd = (ABRewardVideoAd) rec.argOf("onAdLoaded");
        rewardAd.setInteractionListener(rec.record(ABRewardVideoInteractionListener.class));
        // Showing starts ABRewardAdVideoActivity and sends the flow report before the player
        // exists.
        rewardAd.showRewardVideoAd();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ABRewardAdVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Collections.singletonList("flow"), rec.reports);

        // The player is built from the captured intent, so it receives exactly what the adapter
        // put into it.
        ABRewardAdVideoActivity player = Robolectric.buildActivity(ABRewardAdVideoActivity.class, started).setup().get();
        // The player's root sits inside android.R.id.content, with the VideoView as its first
        // child and the close control as its second.
        ViewGroup screen = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) screen.getChildAt(0);
        View close = screen.getChildAt(1);
        // Click, completion and close each send one "event" report after the flow and between them
        // drive the five interaction callbacks; closing finishes the player.
        video.performClick();
        // Completion is fired through the listener stored on the shadow, because Robolectric plays
        // no video.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        close.performClick();
        assertEquals(List.of("onAdShow", "onAdClick", "onVideoComplete", "onRewardVerify", "onAdClose"),
                rec.of(ABRewardVideoInteractionListener.class));
        assertEquals(List.of("flow", "event", "event", "event"), rec.reports);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aBannerWithoutPicturesAndAnInterstitialWhosePictureHasNoWidthStillShow() throws Exception {
        FrameLayout bannerContainer = new FrameLayout(activity);
        slot = new ABAdSlot.Builder().setContext(activity).setAbPlatformId("p1").setContainer(bannerContainer).build();
        factory.loadBannerAd(slot, info, rec.record(BannerLoadListener.class));
        // An answer with no pictures still gives a banner that adds its three views.
        respond("{}");
        ((AdBrightBannerAdapter) rec.argOf("onAdLoaded")).showView();
        assertEquals(3, bannerContainer.getChildCount());

        factory.loadInterstitialAd(slot, info, rec.record(InterstitialAdCallback.class));
        // A picture whose width is 0 must not stop the interstitial dialog from showing.
        respond("{\"\":[{\"\":0}]}");
        ((AdBrightInterstitialAdapter) rec.argOf("onAdLoaded")).showView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
