/*
 * Requests the version check and the page settings from the API through YzHttp. Unlike the other
 * API helpers, its shared instance can be rebuilt, which reads the host again from the given
 * context's resources.
 */
package com.rennolix.tjp.yunzhong.utils.setting;

import android.content.Context;

import com.rennolix.tjp.R;
import com.rennolix.tjp.yunzhong.utils.YzHttp;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings from its API: the latest version and the page settings.
 */
public class YzSettingUtils {

    private static YzSettingUtils instance;

    private final String host;

    private YzSettingUtils(Context context) {
        host = context.getString(R.string.yz_api_host);
    }

    public static YzSettingUtils getInstance(Context context) {
        // Never renews, so the host stays the one read when the current instance was made.
        return getInstance(context, false);
    }

    /**
     * @param renew true makes a new shared instance for this context instead of reusing the one there is
     */
    public static synchronized YzSettingUtils getInstance(Context context, boolean renew) {
        if (instance == null || renew)
            instance = new YzSettingUtils(context);
        return instance;
    }

    /**
     * The latest version of the app with this package; the installed version code goes with it.
     */
    public void getCpsAppVersion(String packageName, int versionCode, YzHttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("package", packageName);
        // The code is sent as decimal text in the GET query; for example, 12 becomes "12".
        params.put("version_code", String.valueOf(versionCode));
        YzHttp.request(host, "GET", "api/app/version", params, callback);
    }

    public void getCpsPageSetting(YzHttpCallback callback) {
        // No parameters, so the request has no query string.
        YzHttp.request(host, "GET", "api/app/page", new HashMap<>(), callback);
    }
}
