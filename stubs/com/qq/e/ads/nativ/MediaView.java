// Stand-in for the GDT ad SDK's MediaView: the view a native ad's video is bound to.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
