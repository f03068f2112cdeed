/*
 * Wraps the task-centre endpoints on YzHttp. The API host is read from resources once, when the
 * shared instance is made. The first context passed to getInstance fixes that host for the
 * process; later contexts are not read.
 */
package com.rennolix.tjp.yunzhong.utils.advert;

import android.content.Context;

import com.rennolix.tjp.R;
import com.rennolix.tjp.yunzhong.utils.YzHttp;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The task centre's calls: its tasks, and the report of a task's reward.
 */
public class YzAdvertUtils {

    private static YzAdvertUtils instance;

    private final String host;

    private YzAdvertUtils(Context context) {
        host = context.getString(R.string.yz_api_host);
    }

    public static synchronized YzAdvertUtils getInstance(Context context) {
        if (instance == null)
            instance = new YzAdvertUtils(context);
        return instance;
    }

    public void getFlyersAdvert(YzHttpCallback callback) {
        YzHttp.request(host, "GET", "api/advert/flyers", new HashMap<>(), callback);
    }

    public void flyersAdvertReward(String taskId, YzHttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // task_id is sent as the POST form body.
        params.put("task_id", taskId);
        YzHttp.request(host, "POST", "api/advert/reward", params, callback);
    }
}
