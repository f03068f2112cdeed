/*
 * Runs a countdown on a main-thread Handler. startTimer fixes an end time and posts tick; tick
 * reports the time left and reposts itself until the end time passes, then calls onOver once. The
 * running flag, shared by tick, startTimer and stopTimer, lets a stop take effect even when a tick
 * is already queued.
 */
package com.adbright.commonlib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：每隔 interval 毫秒回调一次 onTick（剩余毫秒数），时间到时回调 onOver。回调都在主线程。
 */
public class CountDownUtils {

    public interface OnOverListener {
        void onOver();

        void onTick(int millisUntilFinished);
    }

    private static final long DEFAULT_INTERVAL = 1000;

    private final Handler handler;
    private final long millisInFuture;
    private final long interval;
    private final OnOverListener listener;
    private long stopTimeInFuture;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick that was already being delivered when stopTimer ran.
            if (!running) {
                return;
            }
            // The time left comes from the fixed end time, not from counting ticks, so late
            // deliveries do not make the timer drift.
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                if (listener != null) {
                    listener.onOver();
                }
                return;
            }
            if (listener != null) {
                listener.onTick((int) left);
            }
            // The last delay is cut to the time left: with a 1000 ms interval and 350 ms left, the
            // next tick comes 350 ms later and calls onOver.
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public CountDownUtils(Context context, long millisInFuture, OnOverListener listener) {
        this(context, millisInFuture, DEFAULT_INTERVAL, listener);
    }

    public CountDownUtils(Context context, long millisInFuture, long interval, OnOverListener listener) {
        this.handler = new Handler(Looper.getMainLooper());
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        this.listener = listener;
    }

    public synchronized void startTimer() {
        // Removing pending ticks first makes a restart reset the countdown instead of running two
        // tick chains.
        handler.removeCallbacks(tick);
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        running = true;
        handler.post(tick);
    }

    public synchronized void stopTimer() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
