/*
 * Checks the task centre of AdbrightActivity against an ApiServer fed from a temporary JSON file.
 * Each test calls serve first, then launch, and reads the result through list, which lays out the
 * RecyclerView at a fixed size and collects its visible texts in tree order. The tests cover the
 * list's content, a refresh by a pull gesture, a server error, the activities started by taps, and
 * the reward report after a video task, whose message comes from ApiServer's reward count. The
 * server field is shared between serve and the @After method, which stops it after every test.
 */
package com.rennolix.tjp.fragment.adbright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ab.ads.Recorder;
import com.rennolix.tjp.R;
import com.rennolix.tjp.StartApp;
import com.rennolix.tjp.activity.adbright.AdbrightActivity;
import com.rennolix.tjp.activity.adbright.AdbrightRewardActivity;
import com.rennolix.tjp.activity.web.WebActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The task centre as AdbrightActivity starts it, on tasks served by the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdbrightFragmentTest {

    /**
     * Its files, the data files of serve, are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the running server so that serve can replace it and stopServer can stop it. It stays
     * null in a test that binds its own HttpServer.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        // The error test never calls serve, so there is no server to stop.
        if (server != null)
            server.stop();
    }

    /**
     * Serves this information text and these tasks (JSON objects) from the stand-in.
     */
    private void serve(String information, String... tasks) throws Exception {
        // The old server must let go of DEFAULT_PORT first, since the new one binds the same
        // address and would otherwise fail with a BindException.
        if (server != null)
            server.stop();
        File data = folder.newFile();
        // The information is pasted between quotes without escaping, so it must hold no quote or
        // backslash. serve("Earn coins", t) writes
        // {"versions":{},"page":{},"decoration":{},"advert":{"information":"Earn
        // coins","task":[t]}}, so page and decoration answer empty objects and every version
        // lookup answers 404.
        Files.writeString(data.toPath(), "{\"versions\":{},\"page\":{},\"decoration\":{},\"advert\":{\"information\":\""
                + information + "\",\"task\":[" + String.join(",", tasks) + "]}}");
        // ApiServer reads the file in its constructor, so the file must be written before this
        // line.
        server = new ApiServer(ApiServer.DEFAULT_PORT, data.toPath()).start();
    }

    private static AdbrightActivity launch() throws Exception {
        AdbrightActivity activity = Robolectric.buildActivity(AdbrightActivity.class).setup().get();
        // Waits for the task list's request to answer, so callers read the list that was served.
        StartApp.settle(activity);
        return activity;
    }

    /**
     * The texts the list shows, top to bottom.
     */
    private static List<String> texts(View view, List<String> out) {
        // Only the TextView's own visibility is checked. Unlike print in StartApp, a visible text
        // inside a hidden parent is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static List<String> list(AdbrightActivity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // RecyclerView makes item views only for the area it is laid out in. A 720 by 1280 px
        // layout gives every item of these short lists a view; a longer list would lose its lower
        // items.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 720, 1280);
        return texts(recyclerView, new ArrayList<>());
    }

    /**
     * A finger pulls the list down from its top and lets go.
     */
    private static void pullDown(AdbrightActivity activity) throws Exception {
        View layout = activity.findViewById(R.id.twinklingRefreshLayout);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Thirty moves, y = 120 to 700 in steps of 20, pull the list 600 px below the press at y =
        // 100.
        for (int y = 120; y <= 700; y += 20)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        // Waits for the request that the refresh makes.
        StartApp.settle(activity);
    }

    @Test
    public void listShowsTasksUnderInformationAndRefreshReplacesBoth() throws Exception {
        serve("Earn coins", "{\"id\":1,\"type\":2,\"remark\":\"Shop\",\"reward_name\":\"5 coins\"}");
        AdbrightActivity activity = launch();
        // After the information come the header's two fixed texts, then each task's remark and
        // reward_name in the order served.
        assertEquals(Arrays.asList("Earn coins", "奖励记录", ">", "Shop", "5 coins"), list(activity));
        // A null here would mean no dialog was shown at all. The check is that the loading dialog
        // opened by launch has closed once the answer arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Restarting with new data while the activity stays open means the pull's request reaches
        // the new server. Both the old information and the old task must be gone.
        serve("New tasks", "{\"id\":2,\"type\":2,\"remark\":\"Read\",\"reward_name\":\"1 coin\"}",
                "{\"id\":3,\"type\":3,\"remark\":\"Play\",\"reward_name\":\"2 coins\"}");
        pullDown(activity);
        assertEquals(Arrays.asList("New tasks", "奖励记录", ">", "Read", "1 coin", "Play", "2 coins"), list(activity));
    }

    @Test
    public void serverErrorShowsItsMessageAndClosesTheLoadingDialog() throws Exception {
        // Binds the same address that ApiServer uses, and this test never calls serve, so the port
        // is free. Every path answers 500 with a JSON body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", ApiServer.DEFAULT_PORT), 0);
        failing.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"code\":500,\"msg\":\"Tasks are being updated\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        failing.start();
        try {
            launch();
            // The toast carries the body's msg, so the app reads the body even on a 500 status.
            assertEquals("Tasks are being updated", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void webTaskOpensWebActivityAndHeaderOpensRewardPage() throws Exception {
        serve("Earn coins", "{\"id\":1,\"type\":2,\"url\":\"http://127.0.0.1:18661/shop\",\"remark\":\"Shop\",\"reward_name\":\"5 coins\"}");
        AdbrightActivity activity = launch();
        list(activity);
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);

        // Child 0 is the header, so child 1 is the only task.
        recyclerView.getChildAt(1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // Built from the captured intent, since Robolectric does not start it. The title and URL
        // checked next must therefore arrive as that intent's data.
        WebActivity webActivity = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("Shop", ((TextView) webActivity.findViewById(R.id.baseTitleText)).getText().toString());
        // The shadow records the URL passed to the WebView without fetching it, so ApiServer never
        // sees /shop.
        assertEquals("http://127.0.0.1:18661/shop", shadowOf((WebView) webActivity.findViewById(R.id.webView)).getLastLoadedUrl());

        activity.findViewById(R.id.advertRewardLin).performClick();
        assertEquals(AdbrightRewardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Taps the list's item at this position (the header is 0) and waits for the toast of the reward's report.
     */
    private static String rewardToastAfterTapping(AdbrightActivity activity, int position) throws Exception {
        list(activity);
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);

        // Needs list to have laid out the views first; before layout the RecyclerView has no
        // children to tap.
        recyclerView.getChildAt(position).performClick();
        // the ad loads, shows and is verified, then the reward's report answers. The SDK's review report of
        // the delivered ad fails (hidden HTTP method) and its handler then parses the hidden, empty platform
        // type: the code's own NumberFormatException, which the recorder counts.
        final Recorder recorder = new Recorder();
        recorder.idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Both conditions must hold: the toast alone could arrive before the review report
                // has ended.
                return ShadowToast.getTextOfLatestToast() != null && recorder.reviewsEnded > 0;
            }
        });
        // Checked after the wait, so a second ended review counted by then fails the test.
        assertEquals(1, recorder.reviewsEnded);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void videoTaskPlaysRewardVideoAndReportsTheVerifiedReward() throws Exception {
        serve("Earn coins", "{\"id\":1,\"type\":1,\"title\":\"Watch a video\",\"remark\":\"Video\",\"reward_name\":\"gold coins\"}");
        // ApiServer was just created with no rewards, so the count is 1 and the message reads "(1
        // time)". The reward name and title come from task 1, the only task, at position 1.
        assertEquals("Reward of gold coins for \"Watch a video\" recorded (1 time)", rewardToastAfterTapping(launch(), 1));
    }

    @Test
    public void videoTaskReportsTheRewardOfTheTaskTapped() throws Exception {
        serve("Earn coins", "{\"id\":1,\"type\":1,\"title\":\"Watch a video\",\"remark\":\"Video\",\"reward_name\":\"gold coins\"}",
                "{\"id\":2,\"type\":1,\"title\":\"Watch a trailer\",\"remark\":\"Trailer\",\"reward_name\":\"silver coins\"}");
        // Position 2 is the second task. ApiServer looks the task up by the reported task_id, so
        // "silver coins" and "Watch a trailer" prove that task 2's id was sent, not task 1's.
        assertEquals("Reward of silver coins for \"Watch a trailer\" recorded (1 time)", rewardToastAfterTapping(launch(), 2));
    }
}
