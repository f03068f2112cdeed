/*
 * The single constructor fixes every field, since there are no setters, but the extra object is
 * held by reference, so its own contents can still change. expiryTime is a primitive long, so
 * unlike the ad entities it cannot be null, and callers must always pass a number.
 */
package com.ab.ads.entity;

/**
 * 缓存的一次广告响应：重放时按 type、json、placementId、extra 交回 response
 */
public class CacheAdBean {
    private int type;
    private String json;
    private String placementId;
    private Object extra;
    private boolean valid;
    private long expiryTime;

    public int getType() {
        return type;
    }

    public String getJson() {
        return json;
    }

    public String getPlacementId() {
        return placementId;
    }

    public Object getExtra() {
        return extra;
    }

    public CacheAdBean(int type, String json, String placementId, Object extra, boolean valid, long expiryTime) {
        this.type = type;
        this.json = json;
        this.placementId = placementId;
        this.extra = extra;
        this.valid = valid;
        this.expiryTime = expiryTime;
    }

}
