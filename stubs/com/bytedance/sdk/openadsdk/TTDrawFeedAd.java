// Stand-in for the TT ad SDK's TTDrawFeedAd: a full-screen (draw) feed ad whose picture is a video, shown like a
// feed ad once its container is on a window. The code of this repo only holds one (no loader of it is called).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;

public class TTDrawFeedAd extends TTFeedAd {

    private static final int IMAGE_MODE_VIDEO = 5;

    TTDrawFeedAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    @Override
    public int getImageMode() {
        return IMAGE_MODE_VIDEO;
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        // the stand-in plays no real video, so there is no playing to interrupt
    }

    public void setPauseIcon(Bitmap pauseIcon, int size) {
        // the stand-in plays no real video, so it never draws a pause icon
    }
}
