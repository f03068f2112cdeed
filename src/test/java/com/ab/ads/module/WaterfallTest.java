/*
 * Drives the ad waterfall under Robolectric. initSdk in @Before hands back the ABAdManager through
 * its listener. The reward video tests load through that manager and wait with Recorder.idleUntil
 * until the shared listener sets loaded or failCode. OneAdEach subclasses NativeAdLoader to record
 * the count the waterfall asks each platform for while requesting only one ad each, so three
 * platforms together fill a slot of three. The default uncaught-exception handler that initSdk
 * replaces is restored after each test.
 */
package com.ab.ads.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.ab.ads.Recorder;
import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.ABAdManager;
import com.ab.ads.abadinterface.ABAdSDK;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.AbAdConfigManager;
import com.ab.ads.abadinterface.BaseAttributeInterface;
import com.ab.ads.abadinterface.entity.ABAdInfo;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.ABInitListener;
import com.ab.ads.abadinterface.listener.ABNativeAdListener;
import com.ab.ads.abadinterface.listener.ABRewardVideoAdListener;
import com.ab.ads.entity.ABReportData;
import com.ab.ads.entity.AdExtraVo;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.nativead.NativeAdLoader;
import com.ab.ads.type.AdType;
import com.adbright.commonlib.utils.ABConstants;
import com.adsdk.ads.AdConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The waterfall, from ABAdSDK with the factories FactoryBuilder builds: the SDK's own platform asks its server
 * first (the request stops at a hidden method), then each platform with a placement id in the slot. A platform
 * that delivers is followed in the adapters' tests (GdtAdapterTest, TtAdAdapterTest, KsAdFactoryTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {

    private final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();

    private ABAdManager manager;
    private Activity activity;
    /**
     * Set by onAdLoadSucceeded. settle stops waiting once either this or failCode is non-null.
     */
    private ABRewardVideoAd loaded;
    /**
     * Integer rather than int, so null means no failure has been reported yet. The native-ad
     * listener writes it too.
     */
    private Integer failCode;

    private final ABRewardVideoAdListener listener = new ABRewardVideoAdListener() {
        @Override
        public void onAdLoadSucceeded(ABRewardVideoAd ad, AdExtraVo adExtraVo) {
            loaded = ad;
        }

        @Override
        public void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo) {
            failCode = code;
        }

        @Override
        public void onAdRewardVideoCached() {
        }
    };

    @Before
    public void initSdk() {
        ABAdSDK.initSdk(RuntimeEnvironment.getApplication(), new ABAdInfo.Builder().setABAppId("100001")
                .setABDomain("http://127.0.0.1/").setTTAppId("5000001").setTTAppName("tjp").setGDTAppId("6000001")
                .setKSAppId("7000001").build(), new ABInitListener() {
            @Override
            public void onInitSuccess(ABAdManager adManager) {
                manager = adManager;
            }

            @Override
            public void onInitFailed(String failStr) {
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
    }

    /**
     * Builds a slot with a single entry in the union placement map, so only the own platform and
     * the named platform can be asked. It asks for one ad and carries reward info with a name and
     * user id.
     */
    private ABAdSlot slot(int timeout, AdPlatform platform, String placementId) {
        Map<AdPlatform, String> unionPlacementMap = new HashMap<>();
        unionPlacementMap.put(platform, placementId);
        ABRewardInfo rewardInfo = new ABRewardInfo();
        rewardInfo.setRewardName("coin");
        rewardInfo.setRewardUserId("7");
        return new ABAdSlot.Builder().setTimeout(timeout).setContext(activity).setAbPlatformId("200001")
                .setUnionPlacementMap(unionPlacementMap).setAdCount(1).setRewardInfo(rewardInfo).build();
    }

    /**
     * Runs queued work through Recorder.idleUntil until the listener has reported either a load or
     * a failure.
     */
    private void settle() throws InterruptedException {
        new Recorder().idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return failCode != null || loaded != null;
            }
        });
    }

    @Test
    public void everyPlatformFailingEndsWithNoAd() throws Exception {
        // Baidu has no factory, so the own platform is the only one asked
        manager.loadRewardVideoAd(slot(5000, AdPlatform.kBDPlatform, "b0000001"), listener);
        // The own platform's request fails, and no other platform has a factory, so the waterfall
        // runs out.
        settle();

        assertNull(loaded);
        // NO_AD_CODE, not TIMEOUT_CODE: within 5000 ms the own platform's failure arrives before
        // the timer fires.
        assertEquals(Integer.valueOf(AdConstants.NO_AD_CODE), failCode);
    }

    @Test
    public void timeRunningOutEndsWithTimeout() throws Exception {
        // no time at all: the timer ends the request before the own platform answers
        manager.loadRewardVideoAd(slot(0, AdPlatform.kTTPlatform, "900000001"), listener);
        // The TT placement id is present, yet the zero timeout ends the request first.
        settle();

        assertNull(loaded);
        // The timer's TIMEOUT_CODE is reported and no ad is handed over.
        assertEquals(Integer.valueOf(AdConstants.TIMEOUT_CODE), failCode);
    }

    /**
     * The native-ad waterfall with each platform asked for one ad only, so three platforms fill a slot of three;
     * notes the count the waterfall asks each platform for. Its review reports carry the platform's number (a hidden
     * string otherwise), so a review answer can be read; with holdReviews a failed review request leaves the answer to
     * the test.
     */
    private static class OneAdEach extends NativeAdLoader {
        /**
         * One entry per doRequest call, holding the count the waterfall asked for before it is cut
         * to 1. The expected [3, 3, 2, 1] is checked against this list.
         */
        final List<Integer> asked = new ArrayList<>();
        /**
         * When true, fail is swallowed, so a failed review request neither ends the load nor moves
         * the waterfall on. The test then answers through response itself.
         */
        boolean holdReviews;
        /**
         * The AdRequestInfo of the latest doRequest, kept so the test can pass it back to response
         * as the tag.
         */
        AdRequestInfo info;

        OneAdEach(Context context) {
            // Passes null as the first argument. The platform order is AbAdConfigManager's sort
            // list for the native ad type, which initSdk has prepared.
            super(null, AbAdConfigManager.getInstance().getSortList(AdType.NATIVE_AD.getAdType()), context);
        }

        @Override
        public void doRequest(ABAdInternalFactory factory, int count, ABAdSlot slot, AdRequestInfo info) {
            asked.add(count);
            this.info = info;
            // Always asks the platform for one ad, whatever count the waterfall wanted, so each
            // platform fills one place.
            super.doRequest(factory, 1, slot, info);
        }

        @Override
        public ABReportData buildReportData(Object ad, Map<AdPlatform, String> ids, String placementId) {
            ABReportData data = super.buildReportData(ad, ids, placementId);
            // Replaces the platform type with the ordinal of the ad's source platform, so a review
            // answer can be matched to a platform.
            data.setPlatform_type("" + ((BaseAttributeInterface) ad).getAdSourcePlatform().ordinal());
            return data;
        }

        @Override
        public void fail(int code, String error, int type, Object data, Exception e) {
            if (!holdReviews) super.fail(code, error, type, data, e);
        }
    }

    /**
     * Starts a native load of three ads, with TT, GDT and KS placement ids and factories built
     * from the same map. Delivered lists are appended to ads, and a failure sets failCode. The
     * loader is returned so the test can read asked and answer reviews.
     */
    private OneAdEach loadThreeNativeAds(boolean holdReviews, final List<ABNativeAd> ads) {
        Map<AdPlatform, String> ids = new HashMap<>();
        ids.put(AdPlatform.kTTPlatform, "900000001");
        ids.put(AdPlatform.kGDTPlatform, "800000001");
        ids.put(AdPlatform.kKSPlatform, "1001");
        OneAdEach loader = new OneAdEach(activity);
        loader.holdReviews = holdReviews;
        loader.loadAds(new ABAdSlot.Builder().setTimeout(10000).setContext(activity).setAbPlatformId("200001")
                .setUnionPlacementMap(ids).setAdCount(3).build(), FactoryBuilder.createFactories(AdType.NATIVE_AD.getAdType(), ids), new ABNativeAdListener() {
            @Override
            public void onAdLoadSucceeded(List<ABNativeAd> list, AdExtraVo adExtraVo) {
                ads.addAll(list);
            }

            @Override
            public void onAdLoadFailed(int code, String message, AdExtraVo adExtraVo) {
                failCode = code;
            }
        });
        return loader;
    }

    /**
     * Waits until doRequest has run at least requests times; the own platform's call counts as the
     * first.
     */
    private void idleUntilAsked(final OneAdEach loader, final int requests) throws InterruptedException {
        new Recorder().idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return loader.asked.size() >= requests;
            }
        });
    }

    @Test
    public void eachPlatformIsAskedForTheAdsStillMissing() throws Exception {
        // no review rule: each platform's ad counts at once
        final List<ABNativeAd> ads = new ArrayList<>();
        OneAdEach loader = loadThreeNativeAds(false, ads);
        new Recorder().idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Stops on the first delivery or on a failure; the assertions then expect all
                // three ads in that one delivery.
                return ads.size() > 0 || failCode != null;
            }
        });
        assertEquals(3, ads.size());
        // Four requests: the own platform for 3 (it delivers none), then the three platforms for
        // 3, 2 and 1, as each delivered ad lowers the number still missing.
        assertEquals(List.of(3, 3, 2, 1), loader.asked);

        // under a review rule an ad counts once the review answers that it may show
        activity.getSharedPreferences("ab_sdk_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean(ABConstants.AB_SP_KEY.REJECT_RULE, true).apply();
        loader = loadThreeNativeAds(true, new ArrayList<ABNativeAd>());
        // Requests 2 and 3 go to the first two union platforms. For each one the test waits for
        // the request, then answers its review with true under service type 112, so the ad counts
        // and the next platform is asked for one fewer.
        for (int request = 2; request <= 3; request++) {
            idleUntilAsked(loader, request);
            // Lets the queued review work run before the test gives the answer below.
            new Recorder().idle();
            loader.response(112, "[true]", "", loader.info);
        }
        // The fourth request shows the waterfall moved on to the third platform after the second
        // review answer.
        idleUntilAsked(loader, 4);
        // The counts match the run without the rule: each true review answer counted its ad, so
        // the third platform is asked for 1.
        assertEquals(List.of(3, 3, 2, 1), loader.asked);
    }
}
