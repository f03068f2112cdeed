// Stand-in for the GDT ad SDK's NativeExpressAD. Not a real ad service: a load answers on the main thread
// with the asked number of ad views made from the given code id (an error for an empty one).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    public interface NativeExpressADListener {

        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);

        void onNoAD(AdError adError);
    }

    private final Context context;
    private final ADSize adSize;
    private final String posId;
    private final NativeExpressADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty posId"));
                    return;
                }
                List<NativeExpressADView> adList = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    // Each view is an empty FrameLayout with no ad content inside, while the real
                    // SDK's views show the ad it downloaded.
                    NativeExpressADView adView = new NativeExpressADView(context, listener);
                    adView.setLayoutParams(new ViewGroup.LayoutParams(adSize.width, adSize.height));
                    adList.add(adView);
                }
                listener.onADLoaded(adList);
            }
        });
    }
}
