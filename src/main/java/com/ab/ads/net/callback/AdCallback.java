/*
 * Both methods return serviceType and tag, so one callback object can tell apart the results of
 * several requests.
 */
package com.ab.ads.net.callback;

/**
 * 网络请求结果的回调：response 带回解析后的数据，fail 带回错误码与信息。
 * serviceType 为请求类型（104 配置、105 激励视频、111 状态……），tag 为发起请求时带上的对象。
 */
public interface AdCallback {

    void response(int serviceType, Object data, String message, Object tag);

    void fail(int code, String message, int serviceType, Object tag, Exception e);
}
