// Stand-in for the GDT ad SDK's NativeAdContainer: the view a native ad is bound to; the ad counts as shown
// once this container is on a window.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }

    // for layouts that hold this container
    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
