/*
 * Turns raw network responses and errors reported through a RequestListener into AdCallback calls
 * on the main thread. The constructor builds the listener and a Handler on the main looper. The
 * request layer reports through listener, and each report is posted to the Handler. The posted
 * task parses the report and routes it by service type and the response's status field to
 * callback.response or callback.fail. Parsing therefore also runs on the main thread.
 */
package com.ab.ads.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.StringDecoder3;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.net.listener.RequestListener;
import com.adbright.commonlib.utils.JsonUtils;
import com.adbright.commonlib.utils.LogUtils;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 数据处理器 将处理结果分发到主线程
 */
public class ResponseDispatcher {
    /**
     * May be null. Each posted task checks it and drops the report when no callback is set.
     */
    protected AdCallback callback;
    protected RequestListener listener;
    protected Handler handler;

    public ResponseDispatcher(AdCallback callback) {

        this.callback = callback;

        LogUtils.e(StringDecoder3.decode(new byte[]{}, ""), true);
        initListener();
        LogUtils.e(StringDecoder3.decode(new byte[]{}, ""), true);
        // Bound to the main looper, so every callback call runs on the main thread no matter which
        // thread delivered the response.
        handler = new Handler(Looper.getMainLooper());
        LogUtils.e(StringDecoder3.decode(new byte[]{}, ""), true);
    }

    private void initListener() {
        listener = new RequestListener() {

            @Override
            public void onResponse(int serviceType, Object tag, String data, boolean saved) {
                LogUtils.e(StringDecoder3.decode(new byte[]{}, ""), true);
                if (handler != null) {
                    LogUtils.e(StringDecoder3.decode(new byte[]{}, ""), true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (callback != null) {
                                try {
                                    // When saved is true, the data is not parsed, and the callback
                                    // receives an empty string as its payload.
                                    if (!saved) {
                                        LogUtils.e(StringDecoder3.decode(new byte[]{}, "") + data + StringDecoder3.decode(new byte[]{}, "") + serviceType, true);
                                        JSONObject jsonObject = JsonUtils.getJSONObject(data);

                                        // Service type 111 skips the status check and passes on
                                        // the parsed object exactly as it came back.
                                        if (111 == serviceType) {

                                            callback.response(serviceType, jsonObject, "", tag);

                                        } else if (jsonObject != null && 200 == jsonObject.optInt(StringDecoder3.decode(new byte[]{}, ""))) {

                                            // Reached only when the status field equals 200. Type
                                            // 104 also requires a non-null value under a second
                                            // key, otherwise it fails with code 407.
                                            if (104 == serviceType) {

                                                if (jsonObject.opt(StringDecoder3.decode(new byte[]{}, "")) != null) {
                                                    callback.response(serviceType
                                                            , jsonObject.optJSONObject(StringDecoder3.decode(new byte[]{}, ""))
                                                            , "", tag);
                                                } else {
                                                    callback.fail(407, StringDecoder3.decode(new byte[]{}, ""), serviceType, tag, new Exception());
                                                }

                                            } else if (112 == serviceType) {

                                                // Type 112 receives a JSON array. All other types
                                                // receive a JSON object, which optJSONObject returns
                                                // as null when the field is missing or is not an
                                                // object.
                                                callback.response(serviceType
                                                        , jsonObject.optJSONArray(StringDecoder3.decode(new byte[]{}, "")), "", tag);

                                            } else {

                                                callback.response(serviceType
                                                        , jsonObject.optJSONObject(StringDecoder3.decode(new byte[]{}, "")), "", tag);
                                            }

                                        } else {

                                            // Covers a status other than 200 or a null parse
                                            // result. The code and message come from the response
                                            // when there is one, so a null parse gives fail(0, "",
                                            // ...).
                                            String message = "";
                                            int code = 0;

                                            if (jsonObject != null) {
                                                message = jsonObject.optString(StringDecoder3.decode(new byte[]{}, ""));
                                                code = jsonObject.optInt(StringDecoder3.decode(new byte[]{}, ""));
                                            }

                                            callback.fail(code, message, serviceType, tag, new Exception());
                                        }

                                    } else {
                                        callback.response(serviceType, "", "", tag);
                                    }


                                } catch (Exception e) {
                                    // Catches exceptions thrown while parsing and also those
                                    // thrown inside callback.response, so a throwing callback is
                                    // reported as failure 405.
                                    LogUtils.e(StringDecoder3.decode(new byte[]{}, ""), Log.getStackTraceString(e), false);
                                    callback.fail(405,
                                            StringDecoder3.decode(new byte[]{}, ""), serviceType, tag, e);

                                }
                            }
                        }

                    });
                }

            }

            @Override
            public void onError(int serviceType, Object tag, int code, Exception e) {
                LogUtils.e(StringDecoder3.decode(new byte[]{}, "") + code
                        + StringDecoder3.decode(new byte[]{}, "") + e.getMessage(), true);
                if (handler != null) {
                    LogUtils.e(StringDecoder3.decode(new byte[]{}, ""), true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                LogUtils.e(StringDecoder3.decode(new byte[]{}, "") + code + StringDecoder3.decode(new byte[]{}, "")
                                        + e.getMessage() + e.toString() + Arrays.toString(e.getStackTrace()), true);
                                // Every network error reaches the callback as code 406. The
                                // transport's own code appears only in the log, while the
                                // exception itself is passed on.
                                callback.fail(406,
                                        StringDecoder3.decode(new byte[]{}, ""), serviceType, tag, e);
                            }
                        }
                    });
                }
            }
        };
    }
}
