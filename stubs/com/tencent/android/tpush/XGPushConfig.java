// Stands in for the push SDK's configuration (not served): it only logs the debug switch.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
        Log.i("XGPushConfig", "enableDebug " + debug);
    }
}
