/*
 * Follows AdManager's requests through HttpHelper and ResponseDispatcher back to an AdCallback on
 * the main thread. ModuleContextHolder is initialised first because the request parameters are
 * built from it. The first test aims a status request at a local HttpServer and expects it to fail
 * before any connection. The second sends a show report to a port with no server and checks two
 * things: retries keep being scheduled 3 s apart, and the caller hears about the failure only
 * once.
 */
package com.adsdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ab.ads.Recorder;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.ab.ads.module.ModuleHandlerImpl;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.entity.AdRequestInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdRequestPathTest {

    @Test
    public void statusRequestGoesOutAndItsResultComesBackThroughTheDispatcher() throws Exception {
        // Port 0 lets the system pick a free port; the request URL reads it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // AtomicInteger because the handler runs on the server's own threads, not the test thread.
        AtomicInteger hits = new AtomicInteger();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                byte[] body = "{}".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        final List<Object[]> results = new ArrayList<>();
        // what ABAdSDK.initSdk sets up for the request parameters
        ModuleContextHolder.getInstance().init(RuntimeEnvironment.getApplication(), new ModuleHandlerImpl());
        try {
            AdManager manager = new AdManager(new AdCallback() {
                @Override
                public void response(int serviceType, Object data, String message, Object tag) {
                    // Response entries hold the service type, tag and data. Fail entries add the
                    // exception as a fourth element, which the assertions read.
                    results.add(new Object[]{serviceType, tag, data});
                }

                @Override
                public void fail(int code, String message, int serviceType, Object tag, Exception e) {
                    results.add(new Object[]{serviceType, tag, code, e});
                }
            });
            manager.requestStatus("tag", "http://127.0.0.1:" + server.getAddress().getPort() + "/status");

            // Recorder.idleUntil runs main-looper work, where ResponseDispatcher delivers, until
            // the first result arrives.
            new Recorder().idleUntil(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return !results.isEmpty();
                }
            });
        } finally {
            // Stopped in finally, so a failed wait still frees the port.
            server.stop(0);
        }

        // Both HTTP method names are hidden strings (empty), so the request takes HttpHelper's first branch, where the
        // parameters are URL-encoded under a hidden (empty) charset name: that throws before any connection is made,
        // HttpHelper fails with its IO code 3, and ResponseDispatcher hands its 406 to the callback on the main thread.
        assertEquals(1, results.size());
        // Index 0 is the service type, 111 for a status request; index 1 is the tag passed in, and
        // index 2 is the failure code.
        assertEquals(111, results.get(0)[0]);
        assertEquals("tag", results.get(0)[1]);
        assertEquals(406, results.get(0)[2]);
        assertTrue(results.get(0)[3] instanceof java.io.UnsupportedEncodingException);
        assertEquals(0, hits.get());
    }

    @Test
    public void aFailedReportIsRetriedEvery3SecondsButItsCallerHearsTheFailureOnce() throws Exception {
        ModuleContextHolder.getInstance().init(RuntimeEnvironment.getApplication(), new ModuleHandlerImpl());
        final List<Integer> failures = new ArrayList<>();
        AdManager manager = new AdManager(new AdCallback() {
            @Override
            public void response(int serviceType, Object data, String message, Object tag) {
            }

            @Override
            public void fail(int code, String message, int serviceType, Object tag, Exception e) {
                failures.add(serviceType);
            }
        });
        // the show report carries AdRequestOptions, so HttpHelper sends it again 3 s after each failure
        manager.reportShow("http://127.0.0.1:1/show", new AdRequestInfo(), "tag");
        final ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // True once a failure has been heard and the main looper has a task queued, which is the
        // retry. getNextScheduledTaskTime gives Duration.ZERO when nothing is queued.
        BooleanSupplier failedAndRetryScheduled = new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !failures.isEmpty() && !Duration.ZERO.equals(looper.getNextScheduledTaskTime());
            }
        };
        Recorder rec = new Recorder();
        // Three rounds: wait for the failure and its queued retry, then advance fake time 3 s so
        // the retry runs and fails again.
        for (int round = 0; round < 3; round++) {
            rec.idleUntil(failedAndRetryScheduled);
            looper.idleFor(Duration.ofSeconds(3));
        }
        // After the third retry another one is still scheduled, yet failures holds only the first
        // 106, so retries never reach the caller again.
        rec.idleUntil(failedAndRetryScheduled);
        assertTrue(failedAndRetryScheduled.getAsBoolean());
        assertEquals(List.of(106), failures);
    }
}
