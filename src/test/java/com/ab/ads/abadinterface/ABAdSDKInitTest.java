/*
 * Drives ABAdSDK.initSdk under Robolectric with one shared listener that stores whichever callback
 * fires into one-slot arrays, then checks the global state the SDK leaves behind. The success case
 * reads AbAdConfigManager's union app id map, the ModuleHandler held by ModuleContextHolder and
 * the default uncaught exception handler. The failure case checks only which slot was filled.
 * initSdk installs CrashHandler for the whole process, so the handler captured at construction is
 * put back after every test.
 */
package com.ab.ads.abadinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ab.ads.abadinterface.entity.ABAdInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.ABInitListener;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.ab.ads.crash.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ABAdSDK.initSdk: a full ABAdInfo answers success with an ABAdManager; an empty app id answers failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ABAdSDKInitTest {

    /**
     * Captured when the test instance is built, before any initSdk call, so it is the handler that
     * was in place before the SDK's.
     */
    private final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Each slot stays null unless its callback fires, so a null slot proves that callback never
     * came; JUnit builds a new instance per test, so nothing carries over.
     */
    private final ABAdManager[] manager = new ABAdManager[1];
    private final String[] failure = new String[1];

    private final ABInitListener listener = new ABInitListener() {
        @Override
        public void onInitSuccess(ABAdManager adManager) {
            manager[0] = adManager;
        }

        @Override
        public void onInitFailed(String failStr) {
            failure[0] = failStr;
        }
    };

    @After
    public void restoreHandler() {
        // Without this, CrashHandler would remain the process-wide default for every later test in
        // the run.
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
    }

    @Test
    public void fullInfoStartsTheSdkAndAnswersSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        ABAdSDK.initSdk(app, new ABAdInfo.Builder().setABAppId("100001").setABDomain("http://127.0.0.1/")
                .setGDTAppId("1110000001").setTTAppId("5000001").setTTAppName("tjp").setKSAppId("300000001").build(), listener);

        // Asserting right after the call relies on initSdk answering the listener before it
        // returns.
        assertNull(failure[0]);
        assertNotNull(manager[0]);
        // The map is keyed by the platform enum's ordinal, so the TT id "5000001" is found under
        // kTTPlatform.ordinal().
        assertEquals("5000001", AbAdConfigManager.getInstance().getUnionAppIdMap().get(AdPlatform.kTTPlatform.ordinal()));
        ModuleHandler handler = ModuleContextHolder.getInstance().getModuleHandler();
        // Only platforms given an app id are marked as needed; no BD id was set, so isNeedBD must
        // be false.
        assertTrue(handler.isNeedGDT() && handler.isNeedTT() && handler.isNeedKS() && !handler.isNeedBD());
        assertEquals("tjp", handler.getTTName());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void emptyAppIdAnswersFailure() {
        // An empty AB app id, even with a domain set, must answer through onInitFailed and never
        // onInitSuccess.
        ABAdSDK.initSdk(RuntimeEnvironment.getApplication(),
                new ABAdInfo.Builder().setABAppId("").setABDomain("http://127.0.0.1/").build(), listener);

        assertNull(manager[0]);
        assertNotNull(failure[0]);
    }
}
