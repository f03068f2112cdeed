/*
 * A single instance is created when the class loads, so getInstance() needs no locking and always
 * returns the same object.
 */
package com.ab.ads.entity;

/**
 * SDK 进程内共用的设备数据
 */
public class EntityHolder {
    private static final EntityHolder INSTANCE = new EntityHolder();

    private String imei;

    public static EntityHolder getInstance() {
        return INSTANCE;
    }

    public String getImei() {
        return imei;
    }
}
