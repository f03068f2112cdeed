/*
 * Gives requesters one place to queue an HTTP call through HttpHelper, choosing the get or post
 * method and optionally a priority. All three methods pass the same fixed arguments after the
 * timeout (false and two empty strings). They differ only in the method constant and whether
 * options are attached.
 */
package com.ab.ads.net.request;

import com.ab.ads.cache.HttpHelper;
import com.ab.ads.entity.AdRequestOptions;
import com.ab.ads.net.callback.AdCallback;

import java.util.HashMap;

/**
 * 请求的发出：sendRequest 以 HttpHelper.getMethod 发出，postRequest 以另一种方式（HttpHelper.postMethod）发出；
 * 带 priority 的 postRequest 另附 AdRequestOptions，失败时由 HttpHelper 延时重试。结果经 HttpHelper 回到 listener。
 */
public class BaseAdRequester {

    protected void sendRequest(int requestType, int timeout, String url, HashMap<String, String> headers,
                               HashMap<String, Object> params, AdCallback listener, Object tag) {
        // Queues the call with no options object, so no priority is set.
        HttpHelper.enqueueRequest(requestType, HttpHelper.getMethod, timeout, false, "", "", url, headers, params, listener, tag, null);
    }

    protected void postRequest(int requestType, int timeout, String url, HashMap<String, String> headers,
                               HashMap<String, Object> params, AdCallback listener, Object tag) {
        HttpHelper.enqueueRequest(requestType, HttpHelper.postMethod, timeout, false, "", "", url, headers, params, listener, tag, null);
    }

    protected void postRequest(int requestType, int timeout, String url, HashMap<String, String> headers,
                               HashMap<String, Object> params, AdCallback listener, Object tag, int priority) {
        // A fresh options object carries only the priority value.
        AdRequestOptions options = new AdRequestOptions();
        options.setPriority(priority);
        HttpHelper.enqueueRequest(requestType, HttpHelper.postMethod, timeout, false, "", "", url, headers, params, listener, tag, options);
    }
}
