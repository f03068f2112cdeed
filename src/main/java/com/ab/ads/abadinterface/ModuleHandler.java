/*
 * Gives modules one interface for union flags and versions, user data, listeners, the user agent,
 * the ad cache and report registration. The cache, removePlatform and registration calls have the
 * same names and signatures as AbAdConfigManager's methods. The user getters likewise match
 * ABAdSDKManager's.
 */
package com.ab.ads.abadinterface;

import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABShareListener;
import com.ab.ads.abadinterface.listener.adlistener.ABSplashResoureListener;
import com.ab.ads.adapter.AdReporter;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.CacheAdBean;

import java.util.List;
import java.util.Map;

/**
 * 广告模块取用 SDK 配置的入口：各联盟是否启用及其版本、用户信息、监听、广告缓存与上报
 */
public interface ModuleHandler {

    void registerReportHandler(ReportDataInterface handler);

    void registerAdapterMaker(AdapterMakerInterface maker);

    AdReporter getReportHelper();

    /**
     * ABAdSDK.initSdk calls the GDT, TT, BD and KS setters once each, passing true only when that
     * union's app id is non-empty.
     */
    void setIsNeedGDT(boolean isNeedGDT);

    void setIsNeedTT(boolean isNeedTT);

    void setIsNeedBD(boolean isNeedBD);

    void setIsNeedInMobi(boolean isNeedInMobi);

    void setIsNeedKS(boolean isNeedKS);

    boolean isNeedGDT();

    boolean isNeedTT();

    boolean isNeedBD();

    boolean isNeedKS();

    String getGDTVersion();

    String getTTVersion();

    String getBDVersion();

    String getKSVersion();

    void removePlatform(AdPlatform adPlatform);

    String getTTName();

    String getOAID();

    String getTestID();

    int getYob();

    int getGender();

    List<String> getKeywords();

    String getMobileMD5();

    String getUserId();

    boolean isHasQbSdk();

    ABSplashResoureListener getListener();

    ABShareListener getShareListener();

    String getUserAgent();

    /**
     * Entries are keyed by ad id, then by a second string key.
     */
    void putCacheAd(String adId, String platformName, CacheAdBean cacheAdBean, AdRequestInfo adRequestInfo);

    void deleteCacheAd(String adId, String platformName);

    CacheAdBean getCacheBean(String adId);

    Map<String, Map<String, String>> getQRCodeMap();
}
