// Stands in for the shopping trade SDK's entry point (not served): its init answers the callback.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    /**
     * Answers success on the main thread, as an asynchronous init does.
     */
    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        // Always succeeds and ignores the application; the real SDK's init can call onFailure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
