/*
 * A FrameLayout subclass that adds no state or behavior of its own; it only offers the plain code
 * constructor and the two-argument constructor that XML layout inflation calls.
 */
package com.ab.ads.abnativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 自渲染信息流广告的容器：媒体把广告视图放在其中，只有放在它里面的广告才计为有效曝光
 */
public class ABAdNativeContainer extends FrameLayout {

    public ABAdNativeContainer(Context context) {
        super(context);
    }

    public ABAdNativeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
