/*
 * Gathers every parameter of one HTTP call into write-only fields: method, URL, headers, params
 * and timeout, optional file-save settings, callback, tag and priority. Only retryCount can be
 * read back. The header and parameter maps and the callback are held by reference, so changing a
 * map after setting it also changes the request. retryCount is a plain int that nothing here caps
 * or decrements.
 */
package com.ab.ads.entity;

import com.ab.ads.net.callback.AdCallback;
import java.util.HashMap;

/**
 * HttpHelper 一次请求的参数；带着它的请求失败后会延时重试
 */
public class AdRequestOptions {
    private int requestType;
    private String method;
    private int timeout;
    /**
     * needSave reads false by default; saveDir and fileName are stored independently of it, so
     * setting them without needSave is accepted here.
     */
    private boolean needSave;
    private String saveDir;
    private String fileName;
    private String url;
    private HashMap<String, String> headers;
    private HashMap<String, Object> params;
    private AdCallback callback;
    private Object tag;
    private int priority;
    private int retryCount;

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
