/*
 * Feeds raw answers straight into NativeAdManager.response and checks, through a recorded
 * AdLoadManager.Callback, which callbacks each answer triggers and in what order.
 */
package com.ab.ads.abnativead;

import static org.junit.Assert.assertEquals;

import com.ab.ads.Recorder;
import com.adsdk.ads.AdLoadManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The own platform's answers as NativeAdManager takes them (the keys of the answer's fields are hidden strings, "").
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    private final Recorder rec = new Recorder();

    /**
     * Builds a manager whose key list is a mutable copy of the given placements, reporting to the
     * recorder's callback.
     */
    private NativeAdManager manager(String... keys) {
        return new NativeAdManager(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(keys)), false,
                rec.record(AdLoadManager.Callback.class));
    }

    @Test
    public void anAnswerWithoutAnAdEndsInAFailure() throws Exception {
        // no ad for a request known by its placement id alone
        manager("p1").response(105, new JSONObject("{\"ok\":false}"), "", "p1");
        // A refused 105 answer for a known placement gives onError followed by onFailed, in that
        // order.
        assertEquals(List.of("onError", "onFailed"), rec.of(AdLoadManager.Callback.class));

        // a manager of no placement takes an answer
        rec.calls.clear();
        // After the log is cleared, a 107 answer with a null body and null request, sent to a
        // manager with no keys, must produce no callback at all and not throw.
        manager().response(107, null, "", null);
        assertEquals(List.of(), rec.of(AdLoadManager.Callback.class));
    }
}
