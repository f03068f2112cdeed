/*
 * Two strings, uniqueId and jsonParam, each null until its setter runs; the class only stores
 * them.
 */
package com.ab.ads.abadinterface.entity;

/**
 * The reward part of an own rewarded-video request, sent as JSON.
 */
public class ABRewardVideoInfo {
    private String uniqueId;
    private String jsonParam;

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }
}
