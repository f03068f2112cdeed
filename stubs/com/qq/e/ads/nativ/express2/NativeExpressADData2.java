// Stand-in for the GDT ad SDK's express2 NativeExpressADData2: the second form of a native express ad. The
// code of this repo only holds one (no loader of it is called), so the stand-in gives the members it calls.
package com.qq.e.ads.nativ.express2;

import android.view.View;

public interface NativeExpressADData2 {

    View getAdView();

    void setAdEventListener(AdEventListener listener);

    void render();

    void destroy();
}
