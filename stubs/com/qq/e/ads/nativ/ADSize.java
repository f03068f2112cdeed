// Stand-in for the GDT ad SDK's ADSize: the size asked for native express ads (FULL_WIDTH and AUTO_HEIGHT
// stand for the width of the parent and the height of the content).
package com.qq.e.ads.nativ;

import android.view.ViewGroup;

public class ADSize {

    public static final int FULL_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int AUTO_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
