/*
 * Runs a CountDownUtils of 3000 ms with 1000 ms ticks on Robolectric's main looper. The test
 * advances fake time to check the tick values and the exact moment onOver fires. Tick values go to
 * a list, and onOver increments a one-element counter.
 */
package com.adbright.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountDownUtilsTest {

    @Test
    public void firesOnOverAfterItsTime() {
        List<Integer> ticks = new ArrayList<>();
        int[] overs = {0};
        CountDownUtils timer = new CountDownUtils(RuntimeEnvironment.getApplication(), 3000, 1000,
                new CountDownUtils.OnOverListener() {
                    @Override
                    public void onOver() {
                        overs[0]++;
                    }

                    @Override
                    public void onTick(int millisUntilFinished) {
                        ticks.add(millisUntilFinished);
                    }
                });
        timer.startTimer();

        // After 2999 ms the ticks have reported 3000, 2000 and 1000, the first at start and then
        // one per second, but onOver has not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(0, overs[0]);
        assertEquals(List.of(3000, 2000, 1000), ticks);

        // One more millisecond reaches 3000 ms and onOver fires exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, overs[0]);
    }
}
