/*
 * Implements ModuleHandler as a thin bridge between ad-platform modules and two singletons.
 * Registrations, cache operations and user or device values are forwarded to AbAdConfigManager or
 * ABAdSDKManager on each call. The setIsNeed methods for GDT, TT, BD and KS each keep a local flag
 * and capture that platform SDK's version string when the flag is turned on. They then forward the
 * flag to AbAdConfigManager. The matching isNeed and version getters read only these local fields,
 * so every other getter reflects the singletons' current state.
 */
package com.ab.ads.module;

import com.ab.ads.abadinterface.ABAdSDKManager;
import com.ab.ads.abadinterface.AbAdConfigManager;
import com.ab.ads.abadinterface.AdapterMakerInterface;
import com.ab.ads.abadinterface.ModuleHandler;
import com.ab.ads.abadinterface.ReportDataInterface;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.adlistener.ABShareListener;
import com.ab.ads.abadinterface.listener.adlistener.ABSplashResoureListener;
import com.ab.ads.adapter.AdReporter;
import com.ab.ads.adapter.ReportHelperImpl;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.CacheAdBean;
import com.baidu.mobads.sdk.api.AdSettings;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.status.SDKStatus;

import java.util.List;
import java.util.Map;

public class ModuleHandlerImpl implements ModuleHandler {

    /**
     * Local flags set by the matching setIsNeed methods; they start false and are read only by the
     * isNeed getters, while the same values are also pushed into AbAdConfigManager.
     */
    private boolean isNeedGDT;
    private boolean isNeedTT;
    private boolean isNeedBD;
    private boolean isNeedKS;

    /**
     * Version strings are read from each platform SDK whenever its flag is set to true; they stay
     * null until then, and setting the flag back to false leaves the last version in place.
     */
    private String gdtVersion;
    private String ttVersion;
    private String bdVersion;
    private String ksVersion;

    /**
     * Adds the handler to the config manager's shared list only if an equal one is not already
     * there, so registering the same handler twice keeps a single entry.
     */
    @Override
    public void registerReportHandler(ReportDataInterface handler) {
        final List<ReportDataInterface> reportDataList = AbAdConfigManager.getInstance().getModuleReportDataList();
        if (!reportDataList.contains(handler)) {
            reportDataList.add(handler);
        }
    }

    /**
     * Uses the same duplicate-free registration as report handlers, against the config manager's
     * adapter maker list.
     */
    @Override
    public void registerAdapterMaker(AdapterMakerInterface maker) {
        final List<AdapterMakerInterface> adapterMakerInterfaceList = AbAdConfigManager.getInstance().getAdapterMakerInterfaceList();
        if (!adapterMakerInterfaceList.contains(maker)) {
            adapterMakerInterfaceList.add(maker);
        }
    }

    /**
     * Returns a fresh ReportHelperImpl on every call, so callers never share one instance.
     */
    @Override
    public AdReporter getReportHelper() {
        return new ReportHelperImpl();
    }

    /**
     * The version is queried from SDKStatus only when enabling, so switching GDT off never calls
     * into that class; the local flag is stored before the config manager is told.
     */
    @Override
    public void setIsNeedGDT(boolean isNeedGDT) {
        this.isNeedGDT = isNeedGDT;
        if (isNeedGDT) {
            gdtVersion = SDKStatus.getSDKVersion();
        }
        AbAdConfigManager.getInstance().setNeedGDT(isNeedGDT);
    }

    @Override
    public void setIsNeedTT(boolean isNeedTT) {
        this.isNeedTT = isNeedTT;
        if (isNeedTT) {
            ttVersion = TTAdSdk.getAdManager().getSDKVersion();
        }
        AbAdConfigManager.getInstance().setNeedTT(isNeedTT);
    }

    @Override
    public void setIsNeedBD(boolean isNeedBD) {
        this.isNeedBD = isNeedBD;
        if (isNeedBD) {
            bdVersion = AdSettings.getSDKVersion();
        }
        AbAdConfigManager.getInstance().setNeedBD(isNeedBD);
    }

    /**
     * This platform keeps no local flag or version here; the value only goes to the config
     * manager, and there is no matching getter in this class.
     */
    @Override
    public void setIsNeedInMobi(boolean isNeedInMobi) {
        AbAdConfigManager.getInstance().setNeedInMobi(isNeedInMobi);
    }

    @Override
    public void setIsNeedKS(boolean isNeedKS) {
        this.isNeedKS = isNeedKS;
        if (isNeedKS) {
            ksVersion = KsAdSDK.getSDKVersion();
        }
        AbAdConfigManager.getInstance().setNeedKS(isNeedKS);
    }

    /**
     * These getters report the locally stored flags, not the copy held by the config manager.
     */
    @Override
    public boolean isNeedGDT() {
        return isNeedGDT;
    }

    @Override
    public boolean isNeedTT() {
        return isNeedTT;
    }

    @Override
    public boolean isNeedBD() {
        return isNeedBD;
    }

    @Override
    public boolean isNeedKS() {
        return isNeedKS;
    }

    @Override
    public String getGDTVersion() {
        return gdtVersion;
    }

    @Override
    public String getTTVersion() {
        return ttVersion;
    }

    @Override
    public String getBDVersion() {
        return bdVersion;
    }

    @Override
    public String getKSVersion() {
        return ksVersion;
    }

    /**
     * Removal is delegated entirely to the config manager; the local isNeed flags and version
     * strings are left unchanged by it.
     */
    @Override
    public void removePlatform(AdPlatform adPlatform) {
        AbAdConfigManager.getInstance().removePlatform(adPlatform);
    }

    @Override
    public String getTTName() {
        return AbAdConfigManager.getInstance().getTtAppName();
    }

    @Override
    public String getOAID() {
        return ABAdSDKManager.getInstance().getOAID();
    }

    @Override
    public String getTestID() {
        return ABAdSDKManager.getInstance().getTestID();
    }

    @Override
    public int getYob() {
        return ABAdSDKManager.getInstance().getYob();
    }

    @Override
    public int getGender() {
        return ABAdSDKManager.getInstance().getGender();
    }

    @Override
    public List<String> getKeywords() {
        return ABAdSDKManager.getInstance().getKeywords();
    }

    @Override
    public String getMobileMD5() {
        return ABAdSDKManager.getInstance().getMobileMD5();
    }

    @Override
    public String getUserId() {
        return ABAdSDKManager.getInstance().getUserId();
    }

    @Override
    public boolean isHasQbSdk() {
        return AbAdConfigManager.getInstance().isHasQbSdk();
    }

    @Override
    public ABSplashResoureListener getListener() {
        return ABAdSDKManager.getInstance().getListener();
    }

    @Override
    public ABShareListener getShareListener() {
        return ABAdSDKManager.getInstance().getShareListener();
    }

    /**
     * A null user agent from the config manager becomes an empty string, so callers never receive
     * null from this method.
     */
    @Override
    public String getUserAgent() {
        final String str = AbAdConfigManager.getInstance().getUserAgent();
        return str == null ? "" : str;
    }

    /**
     * Insert and delete take both the ad id and the platform name, while getCacheBean looks up by
     * ad id alone; all storage lives in the config manager.
     */
    @Override
    public void putCacheAd(String adId, String platformName, CacheAdBean cacheAdBean, AdRequestInfo adRequestInfo) {
        AbAdConfigManager.getInstance().putCacheAd(adId, platformName, cacheAdBean, adRequestInfo);
    }

    @Override
    public void deleteCacheAd(String adId, String platformName) {
        AbAdConfigManager.getInstance().deleteCacheAd(adId, platformName);
    }

    @Override
    public CacheAdBean getCacheBean(String adId) {
        return AbAdConfigManager.getInstance().getCacheBean(adId);
    }

    @Override
    public Map<String, Map<String, String>> getQRCodeMap() {
        return ABAdSDKManager.getInstance().getQRCodeMap();
    }
}
