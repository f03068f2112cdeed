/*
 * Runs the app once under Robolectric as a manual launch rather than a check. ApiServer starts
 * first, AdbrightActivity is built and taken through its lifecycle, and settle holds the main
 * thread until the calls it made have answered. Only then are the stored preference values, the
 * log lines of four tags and the latest toast printed, so they show the effect of those answers.
 * Clicking the reward link only queues an intent, so the reward activity is built from that intent
 * by hand and shown the same way.
 */
package com.rennolix.tjp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.ads.Recorder;
import com.rennolix.tjp.activity.adbright.AdbrightActivity;
import com.rennolix.tjp.activity.adbright.AdbrightRewardActivity;
import com.rennolix.tjp.sp.SpImp;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.decoration.YzDecorationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

import apiserver.ApiServer;

/**
 * The app's start, not a test: starts the API stand-in on its data file, lets Robolectric create the
 * manifest's application and launch AdbrightActivity, prints what it shows and writes a PNG of it; then
 * opens the reward page from the header's link and does the same for it.
 * <pre>mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity so that the calls its setup makes find a listener, and
        // stopped in the finally so that a failed run still frees the port for the next one.
        ApiServer server = new ApiServer(ApiServer.DEFAULT_PORT, ApiServer.DEFAULT_DATA).start();
        try {
            // With LazyApplication ON, the manifest's application is created on this first access,
            // not before the test body.
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            // setup() runs create, start, postCreate, resume and visible in that order, so the
            // view tree is attached and laid out before show measures it.
            Activity activity = Robolectric.buildActivity(AdbrightActivity.class).setup().get();
            // Without this wait, the values, logs and toast printed next could be read before the
            // API answers were handled.
            settle(app);

            SpImp sp = SpImp.getInstance(app);
            YzSpImp yz = YzSpImp.getInstance(app);
            System.out.println("Stored: update app " + sp.isUpdateApp() + ", update JSON " + sp.getUpdateAppJson());
            System.out.println("Stored: search coupon " + yz.isSearchCoupon() + ", decoration " + yz.getDecorateInfo());
            // Only these four tags are echoed; every other log line is dropped.
            for (ShadowLog.LogItem item : ShadowLog.getLogs())
                if (item.tag.equals("jfc") || item.tag.equals("TAG") || item.tag.equals("JUnionInterface")
                        || item.tag.equals("XGPushConfig"))
                    System.out.println("Log " + item.tag + ": " + item.msg);
            // getTextOfLatestToast gives null when no toast has been shown, so nothing is printed
            // then.
            if (ShadowToast.getTextOfLatestToast() != null)
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

            // Taken before the click, so this PNG is the start screen.
            show(activity, "start-app.png");

            // the header's reward-records link opens the reward page, which has the back button
            activity.findViewById(R.id.advertRewardLin).performClick();
            // Robolectric records the started intent but launches nothing, so the reward activity
            // is built here from that same intent.
            Intent next = shadowOf(app).getNextStartedActivity();
            show(Robolectric.buildActivity(AdbrightRewardActivity.class, next).setup().get(), "start-app-rewards.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Under NATIVE graphics, draw paints real pixels. The qualifiers w360dp-h640dp at xhdpi (2 px
     * per dp) make a 720 by 1280 pixel screen for the bitmap to cover.
     */
    private static void show(Activity activity, String fileName) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(root, "  ");
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(buildDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    /**
     * Runs the main thread until the app's API calls made so far have answered: the calls run one at a
     * time, so when one more has answered, the earlier ones have too.
     */
    public static void settle(Context context) throws InterruptedException {
        // Queues one more API call behind those already made; by the one-at-a-time rule, its
        // onComplete arriving proves that the earlier calls have answered.
        Recorder recorder = new Recorder();
        YzDecorationUtils.getInstance(context).getDecorate(recorder.record(YzHttpCallback.class));
        recorder.await("onComplete", false);
    }

    /**
     * A view that is INVISIBLE or GONE is skipped along with all its children. The indent is
     * passed down unchanged, so the output is a flat list in tree order.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }

    /**
     * The build folder, where the resources APK lies.
     */
    private static File buildDir() throws Exception {
        Properties config = new Properties();
        // Robolectric reads this same file for the android_resource_apk path.
        try (InputStream in = StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }
}
