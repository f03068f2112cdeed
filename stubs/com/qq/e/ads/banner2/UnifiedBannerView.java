// Stand-in for the GDT ad SDK's UnifiedBannerView. Not a real ad service: a load answers on the main thread
// with an ad for the given code id (an error for an empty one); once the view is on a window the banner is
// shown: exposure, click, close.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean received = false;
    private boolean destroyed = false;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty posId"));
                    return;
                }
                received = true;
                listener.onADReceive();
                if (isAttachedToWindow()) {
                    show();
                }
            }
        });
    }

    public void setRefresh(int refreshSeconds) {
        // the stand-in shows each loaded banner once and never refreshes it
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (received) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }

    /**
     * The three callbacks come back to back with nothing drawn; the SDK's banner draws the ad and
     * reports a click only on a tap and a close only from its close button.
     */
    private void show() {
        if (destroyed || !received) {
            return;
        }
        received = false;
        listener.onADExposure();
        listener.onADClicked();
        listener.onADClosed();
    }
}
