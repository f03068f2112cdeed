// Stands in for the content-union SDK's entry point (not served): init only logs that it ran.
package cn.jiguang.junion;

import android.content.Context;
import android.util.Log;

public class JUnionInterface {

    public static void init(Context context) {
        Log.i("JUnionInterface", "init " + context.getPackageName());
    }
}
