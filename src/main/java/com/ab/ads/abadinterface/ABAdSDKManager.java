/*
 * Holds the user data in a single eagerly created instance. Its fields are plain, unsynchronized
 * and exposed through getters.
 */
package com.ab.ads.abadinterface;

import com.ab.ads.abadinterface.listener.adlistener.ABShareListener;
import com.ab.ads.abadinterface.listener.adlistener.ABSplashResoureListener;

import java.util.List;
import java.util.Map;

/**
 * 接入方交给 SDK 的用户信息与监听：用户 id、OAID、测试 id、用户画像（出生年、性别、关键词、手机号 MD5）、
 * 开屏素材与分享监听、二维码表。ModuleHandlerImpl 从这里读取；用户 id 由 ABAdSDK.setUserId 写入，
 * 其余各项工程里无人设置，保持默认值（null/0）。
 */
public class ABAdSDKManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ABAdSDKManager INSTANCE = new ABAdSDKManager();

    private String userId;
    private String oaid;
    private String testId;
    /**
     * Both stay 0 until set.
     */
    private int yob;
    private int gender;
    private List<String> keywords;
    private String mobileMD5;
    private ABSplashResoureListener listener;
    private ABShareListener shareListener;
    private Map<String, Map<String, String>> qrCodeMap;

    private ABAdSDKManager() {
    }

    public static ABAdSDKManager getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOAID() {
        return oaid;
    }

    public String getTestID() {
        return testId;
    }

    public int getYob() {
        return yob;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Returns the stored reference itself. A caller who changes the returned list changes what
     * every later caller sees, and the same holds for the QR code map.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    public String getMobileMD5() {
        return mobileMD5;
    }

    public ABSplashResoureListener getListener() {
        return listener;
    }

    public ABShareListener getShareListener() {
        return shareListener;
    }

    public Map<String, Map<String, String>> getQRCodeMap() {
        return qrCodeMap;
    }

}
