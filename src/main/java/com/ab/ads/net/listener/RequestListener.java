/*
 * Lets a listener receive simpler raw results while it is still passed around as an AdCallback.
 */
package com.ab.ads.net.listener;

import com.ab.ads.net.callback.AdCallback;

/**
 * HttpHelper 的原始结果监听：onResponse 带回响应体（或已存入文件时 saved 为 true），onError 带回错误码。
 * 它作为 AdCallback 交给请求层，HttpHelper 以 response/fail 送回的结果在这里转到 onResponse/onError。
 */
public interface RequestListener extends AdCallback {

    void onResponse(int serviceType, Object tag, String data, boolean saved);

    void onError(int serviceType, Object tag, int code, Exception e);

    // HttpHelper 存入文件的响应以 data 为 null 送回
    @Override
    default void response(int serviceType, Object data, String message, Object tag) {
        // Null data becomes an empty string with saved set to true. Non-null data is cast to
        // String, so any other payload type throws ClassCastException.
        onResponse(serviceType, tag, data == null ? "" : (String) data, data == null);
    }

    @Override
    default void fail(int code, String message, int serviceType, Object tag, Exception e) {
        // The error message is dropped; only the code and the exception reach onError.
        onError(serviceType, tag, code, e);
    }
}
