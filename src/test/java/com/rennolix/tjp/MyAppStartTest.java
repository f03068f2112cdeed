/*
 * Starts MyApp through StartApp.settle against a local ApiServer that reads its answers from a
 * temporary JSON file. The test then reads back what the start stored through SpImp and YzSpImp,
 * and what the SDK init callbacks logged. LazyApplication delays creating the application until
 * RuntimeEnvironment.getApplication is first called, so the server is started before the
 * application is created. Each test writes its own data file, and the server is stopped after it.
 */
package com.rennolix.tjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonParser;
import com.rennolix.tjp.sp.SpImp;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import apiserver.ApiServer;

/**
 * MyApp's start against the API stand-in: what it stores, and the SDKs it starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyAppStartTest {

    /**
     * One string serves both checks: parsed JSON after a fresh start, and exact text when a stored
     * value must survive.
     */
    private static final String DECORATION = "{\"theme_color\":\"#00FF00\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /**
     * Searches Robolectric's captured logs for this tag and reports whether any entry's message
     * equals msg exactly.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    /**
     * Starts the stand-in on data with this latest version code and search-coupon switch.
     */
    private void serve(int versionCode, int searchCoupon) throws Exception {
        // The data holds the version entry for com.rennolix.tjp, the page switches with withdraw
        // on, the decoration and an empty advert section.
        File data = folder.newFile("api-data.json");
        Files.writeString(data.toPath(), "{\"versions\":{\"com.rennolix.tjp\":{\"version_code\":" + versionCode
                + ",\"version_name\":\"x\"}},\"page\":{\"is_search_coupon\":" + searchCoupon + ",\"is_withdraw\":1},"
                + "\"decoration\":" + DECORATION + ",\"advert\":{\"information\":\"\",\"task\":[]}}");
        // Kept in the field so stopServer can stop it after the test.
        server = new ApiServer(ApiServer.DEFAULT_PORT, data.toPath()).start();
    }

    @Test
    public void freshStartInitialisesTheSdksAndStoresUpdatePageSettingsAndDecoration() throws Exception {
        // 68 is one above the 67 the next test treats as the current version, so an update is
        // stored; 1 turns the search-coupon switch on.
        serve(68, 1);
        Application app = RuntimeEnvironment.getApplication();
        StartApp.settle(app);

        // Each SDK's init success shows up as the same message under its own log tag.
        assertTrue(logged("jfc", "初始化成功"));
        assertTrue(logged("TAG", "初始化成功"));
        SpImp sp = SpImp.getInstance(app);
        assertTrue(sp.isUpdateApp());
        // The stored update JSON is the server's version entry, so its version_code reads back as
        // 68.
        assertEquals(68, JsonParser.parseString(sp.getUpdateAppJson()).getAsJsonObject().get("version_code").getAsInt());
        assertTrue(YzSpImp.getInstance(app).isSearchCoupon());
        assertEquals(JsonParser.parseString(DECORATION), JsonParser.parseString(YzSpImp.getInstance(app).getDecorateInfo()));
    }

    @Test
    public void equalVersionStoresNoUpdateAndSearchCouponTwoStoresFalse() throws Exception {
        // 67 counts as equal, so no update is stored, and a search-coupon value of 2 is stored as
        // false.
        serve(67, 2);
        Application app = RuntimeEnvironment.getApplication();
        // The answers wait on the main thread: what a former start stored goes in before them.
        YzSpImp.getInstance(app).setSearchCoupon(true);
        StartApp.settle(app);

        assertFalse(SpImp.getInstance(app).isUpdateApp());
        assertEquals("", SpImp.getInstance(app).getUpdateAppJson());
        assertFalse(YzSpImp.getInstance(app).isSearchCoupon());
    }

    @Test
    public void serverDownLeavesStoredValues() throws Exception {
        // No serve call is made: nothing answers, so the values seeded below must come through the
        // start unchanged.
        Application app = RuntimeEnvironment.getApplication();
        SpImp sp = SpImp.getInstance(app);
        YzSpImp yz = YzSpImp.getInstance(app);
        sp.setUpdateApp(true);
        sp.setUpdateAppJson("{\"version_code\":70}");
        yz.setSearchCoupon(true);
        yz.setDecorateInfo(DECORATION);
        StartApp.settle(app);

        assertTrue(sp.isUpdateApp());
        assertEquals("{\"version_code\":70}", sp.getUpdateAppJson());
        assertTrue(yz.isSearchCoupon());
        assertEquals(DECORATION, yz.getDecorateInfo());
    }
}
