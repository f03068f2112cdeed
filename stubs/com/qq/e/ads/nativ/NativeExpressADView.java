// Stand-in for the GDT ad SDK's NativeExpressADView: one native express ad view of a loaded code id.
// Rendering answers render success; once the view is on a window the ad is shown: exposure, click, close.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean exposed = false;
    private boolean destroyed = false;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Rendering always succeeds here and onRenderFail is never called, while the real SDK can fail
     * to render an ad.
     */
    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onRenderSuccess(NativeExpressADView.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        if (exposed || destroyed) {
            return;
        }
        exposed = true;
        listener.onADExposure(this);
        // A click and a close are reported right after exposure with no user action, while the
        // real SDK reports them only when the user taps the ad or closes it.
        listener.onADClicked(this);
        listener.onADClosed(this);
    }
}
