package com.ab.ads.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ab.ads.Recorder;
import com.ab.ads.abadinterface.ABAdManager;
import com.ab.ads.abadinterface.ABAdSDK;
import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.entity.ABAdInfo;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.ABInitListener;
import com.ab.ads.abadinterface.listener.ABRewardVideoAdListener;
import com.ab.ads.entity.AdExtraVo;
import com.adsdk.ads.AdConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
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
    private ABRewardVideoAd loaded;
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
                .setABDomain("http://127.0.0.1/").setTTAppId("5000001").setTTAppName("tjp").build(), new ABInitListener() {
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

    private ABAdSlot slot(int timeout, AdPlatform platform, String placementId) {
        Map<AdPlatform, String> unionPlacementMap = new HashMap<>();
        unionPlacementMap.put(platform, placementId);
        ABRewardInfo rewardInfo = new ABRewardInfo();
        rewardInfo.setRewardName("coin");
        rewardInfo.setRewardUserId("7");
        return new ABAdSlot.Builder().setTimeout(timeout).setContext(activity).setAbPlatformId("200001")
                .setUnionPlacementMap(unionPlacementMap).setAdCount(1).setRewardInfo(rewardInfo).build();
    }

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
        settle();

        assertNull(loaded);
        assertEquals(Integer.valueOf(AdConstants.NO_AD_CODE), failCode);
    }

    @Test
    public void timeRunningOutEndsWithTimeout() throws Exception {
        // no time at all: the timer ends the request before the own platform answers
        manager.loadRewardVideoAd(slot(0, AdPlatform.kTTPlatform, "900000001"), listener);
        settle();

        assertNull(loaded);
        assertEquals(Integer.valueOf(AdConstants.TIMEOUT_CODE), failCode);
    }
}
