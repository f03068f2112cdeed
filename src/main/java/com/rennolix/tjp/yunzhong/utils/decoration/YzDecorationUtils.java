/*
 * Fetches the decoration with a GET on api/decoration through YzHttp. The shared instance reads
 * the API host from resources once and keeps it, so later contexts passed to getInstance have no
 * effect.
 */
package com.rennolix.tjp.yunzhong.utils.decoration;

import android.content.Context;

import com.rennolix.tjp.R;
import com.rennolix.tjp.yunzhong.utils.YzHttp;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;

import java.util.HashMap;

/**
 * The app's decoration (its look as the server sets it) from its API.
 */
public class YzDecorationUtils {

    private static YzDecorationUtils instance;

    private final String host;

    private YzDecorationUtils(Context context) {
        host = context.getString(R.string.yz_api_host);
    }

    public static synchronized YzDecorationUtils getInstance(Context context) {
        if (instance == null)
            instance = new YzDecorationUtils(context);
        return instance;
    }

    public void getDecorate(YzHttpCallback callback) {
        // No parameters, so the request has no query string.
        YzHttp.request(host, "GET", "api/decoration", new HashMap<>(), callback);
    }
}
