/*
 * Checks the crash handler that ABAdSDK.initSdk installs. The test first sets a recording default
 * handler, then initialises the SDK, whose handler takes over as the default. It then calls the
 * new default handler directly with a RuntimeException. Afterwards it reads the log file from the
 * cache directory, checks that it parses as a JSON object, and checks that the same exception
 * object reached the recorder. The default handler is shared by the whole JVM, so it is captured
 * when the test instance is built and restored after each test.
 */
package com.ab.ads.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.StringDecoder;
import com.ab.ads.Recorder;
import com.ab.ads.abadinterface.ABAdSDK;
import com.ab.ads.abadinterface.entity.ABAdInfo;
import com.ab.ads.abadinterface.listener.ABInitListener;
import com.ab.ads.constans.ABAdConstans;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The crash handler that initSdk sets going writes an uncaught exception's record as JSON beside the cache
 * folder, then hands the exception on to the handler that was there before.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Captured when JUnit builds the test instance, before the test swaps it. restoreHandler can
     * then undo both the recorder and the SDK's handler for later tests in the same JVM.
     */
    private final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
    }

    @Test
    public void uncaughtExceptionIsWrittenAndHandedOn() throws Exception {
        // A one-element array lets the anonymous handler store into it; it stays null if the
        // exception never reaches this handler.
        final Throwable[] handedOn = new Throwable[1];
        // Set before initSdk, so this recorder is the handler already in place that the SDK's
        // handler hands the exception on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                handedOn[0] = e;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        ABAdSDK.initSdk(app, new ABAdInfo.Builder().setABAppId("100001").setABDomain("http://127.0.0.1/").build(),
                new Recorder().record(ABInitListener.class));

        RuntimeException crash = new RuntimeException("crash");
        // Calls the handler directly on the test thread instead of throwing, so the thread
        // survives. The assertions below expect the log to be written by the time this call
        // returns.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The path is the cache directory, the decoded separator and the crash log name, joined as
        // plain string concatenation.
        File log = new File(app.getCacheDir() + StringDecoder.decode(new byte[]{}, "") + ABAdConstans.CRASH_LOG_NAME);
        assertTrue(JsonParser.parseString(Files.readString(log.toPath())).isJsonObject());
        assertSame(crash, handedOn[0]);
    }
}
