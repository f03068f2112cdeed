/*
 * Checks that NativeAdLoader.buildReportData fills the union app id and placement id for a GDT
 * feed ad. The test initialises the SDK with a GDT app id and loads one NativeUnifiedADData
 * through the GDT library's NativeUnifiedAD. It idles the main looper so onADLoaded delivers, then
 * wraps the result in GdtNativeAd with the GDT app id and code id. Finally it builds the report
 * through a bare loader with a one-entry id map.
 */
package com.ab.ads.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ab.ads.Recorder;
import com.ab.ads.abadinterface.ABAdSDK;
import com.ab.ads.abadinterface.entity.ABAdInfo;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.ABInitListener;
import com.ab.ads.adapter.gdt.GdtNativeAd;
import com.ab.ads.entity.ABReportData;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.nativead.NativeAdLoader;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnionReportDataBuilderTest {

    @Test
    public void aGdtFeedAdGetsItsResultReportWithTheGdtIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ABAdSDK.initSdk(activity, new ABAdInfo.Builder().setABAppId("ab-app").setABDomain("127.0.0.1").setGDTAppId("gdt-app").build(),
                new Recorder().record(ABInitListener.class));
        List<NativeUnifiedADData> loaded = new ArrayList<>();
        // The listener only collects loaded ads; onNoAD is left empty, so a load with no ad shows
        // up later as get(0) failing.
        new NativeUnifiedAD(activity, "gdt-code", new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                loaded.addAll(list);
            }

            @Override
            public void onNoAD(AdError adError) {
            }
        }).loadData(1);
        // Runs the queued main-thread work that delivers onADLoaded, so loaded holds an ad before
        // get(0) reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // The ad carries the AB placement, the GDT app id and the GDT code id. The slot sets only
        // the AB platform id.
        GdtNativeAd ad = new GdtNativeAd(loaded.get(0), "ab-placement", "gdt-app", "gdt-code",
                new ABAdSlot.Builder().setAbPlatformId("ab-placement").build(), new AdRequestInfo());

        // A loader with null for its first two arguments is enough here, because buildReportData
        // is called directly without any load.
        ABReportData data = new NativeAdLoader(null, null, activity)
                .buildReportData(ad, Collections.singletonMap(AdPlatform.kGDTPlatform, "gdt-code"), "ab-placement");

        // "gdt-app" appears only in the ad and in initSdk, while "gdt-code" is passed both in the
        // id map and in the ad.
        assertEquals("gdt-app", data.getUnion_app_id());
        assertEquals("gdt-code", data.getUnion_place_id());
    }
}
