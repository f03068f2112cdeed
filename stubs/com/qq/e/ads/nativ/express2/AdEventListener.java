// Stand-in for the GDT ad SDK's express2 AdEventListener: the callbacks of a NativeExpressADData2.
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {

    void onClick();

    void onExposed();

    void onRenderFail();

    void onRenderSuccess();

    void onAdClosed();
}
