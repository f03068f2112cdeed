/*
 * Two checks on the ad-request side. The first is that AdLoadManager.handleResult calls the
 * callback's onError only for a false result. The second is that AdRequester.requestRewardVideo
 * sends a request even with an empty slot string and null arguments, and reports its failure
 * through AdCallback. One Recorder records the calls on each listener interface so they can be
 * listed, awaited or read back with their arguments.
 */
package com.adsdk.ads;

import static org.junit.Assert.assertEquals;

import com.ab.ads.Recorder;
import com.ab.ads.abadinterface.ABAdSDK;
import com.ab.ads.abadinterface.entity.ABAdInfo;
import com.ab.ads.abadinterface.listener.ABInitListener;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.net.callback.AdCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdLoadManagerTest {

    private final Recorder rec = new Recorder();

    @Test
    public void onlyAFailedResultIsAnError() {
        // The placement list is a mutable copy. The second argument false and the recording
        // callback are all the manager is given.
        AdLoadManager manager = new AdLoadManager(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of("p1")),
                false, rec.record(AdLoadManager.Callback.class));
        // A true result with holder type 2 leads to no callback call at all.
        manager.handleResult(new AdTypeHolder(2), "p1", true);
        assertEquals(List.of(), rec.of(AdLoadManager.Callback.class));
        // A false result, here with type 9, records exactly one onError.
        manager.handleResult(new AdTypeHolder(9), "p1", false);
        assertEquals(List.of("onError"), rec.of(AdLoadManager.Callback.class));
    }

    @Test
    public void aRewardVideoRequestWithoutASlotIsSent() throws Exception {
        ABAdSDK.initSdk(RuntimeEnvironment.getApplication(), new ABAdInfo.Builder().setABAppId("ab1")
                .setABDomain("http://127.0.0.1").build(), rec.record(ABInitListener.class));
        // Empty slot, one placement id, and null for two arguments. The call returns before the
        // request finishes, so the test waits on the recorder.
        new AdRequester().requestRewardVideo("", List.of("p1"), false, null, null, rec.record(AdCallback.class),
                new AdRequestInfo());
        // the request goes out and fails here (its HTTP method is a hidden string)
        rec.idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return rec.calls.contains("AdCallback.fail");
            }
        });
        // Index 2 of the recorded fail arguments is the service type, expected to be 105 for this
        // reward video request.
        assertEquals(105, rec.await("fail", false)[2]);
    }
}
