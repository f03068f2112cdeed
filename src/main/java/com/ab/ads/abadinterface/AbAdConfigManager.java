/*
 * Keeps process-wide ad configuration in one eagerly created instance. initSdk stores the app ids
 * and the user agent here. The union flags decide which platforms getUnionAppIdMap and the default
 * order include, and pushed sort and method maps are merged in through the update methods.
 * Concurrency is split three ways: the sort, method and outer cache maps are ConcurrentHashMaps,
 * the frequency set is guarded by synchronized methods, and each placement's cache map is locked
 * on itself.
 */
package com.ab.ads.abadinterface;

import com.ab.ads.abadinterface.entity.ABAdInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.CacheAdBean;
import com.adbright.commonlib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 的运行配置：初始化时给的各平台 app id、各联盟是否启用、平台排序（按广告类型、按广告位）、
 * 各平台是否需审查（method 表）、远程下发的广告位配置、广告缓存、登记的上报与适配器创建者、User-Agent
 */
public class AbAdConfigManager {

    private static final AbAdConfigManager INSTANCE = new AbAdConfigManager();

    // 初始化时给的各平台 app id；初始化前各 id 为 null
    private ABAdInfo adInfo = new ABAdInfo();

    private boolean needGDT;
    private boolean needTT;
    private boolean needBD;
    private boolean needInMobi;
    private boolean needKS;
    // 工程里没有 QB 浏览内核，落地页走普通 WebView
    private boolean hasQbSdk;
    private String userAgent;

    // 远程下发的广告位配置：广告位 id → 配置；工程里没有下发它的请求，总为 null
    private Map placementSortMap;
    // 广告类型 → 平台顺序
    private final Map<Integer, List<Integer>> sortListMap = new ConcurrentHashMap<>();
    // 已进入频控的广告位
    private final Set<String> frequencyPlacements = new HashSet<>();
    // 平台编号 → 是否需审查
    private final Map methodMap = new ConcurrentHashMap();

    // 广告位 id → (曝光 id → 缓存的广告)
    private final Map<String, Map<String, CacheAdBean>> cacheAds = new ConcurrentHashMap<>();

    /**
     * Copy-on-write lists let registration happen while another thread iterates. The iterator sees
     * the list as it was when iteration began.
     */
    private final List<ReportDataInterface> moduleReportDataList = new CopyOnWriteArrayList<>();
    private final List<AdapterMakerInterface> adapterMakerInterfaceList = new CopyOnWriteArrayList<>();

    private AbAdConfigManager() {
    }

    public static AbAdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * 记下初始化时给的自有平台 app id、域名与各联盟的 app id
     */
    public void setAdInfo(ABAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public String getAbAppid() {
        return adInfo.getABAppId();
    }

    public String getGdtId() {
        return adInfo.getGDTAppId();
    }

    public String getTtAppId() {
        return adInfo.getTTAppId();
    }

    public String getTtAppName() {
        return adInfo.getTTAppName();
    }

    public String getBdAppId() {
        return adInfo.getBDAppId();
    }

    public String getKsAppId() {
        return adInfo.getKSAppId();
    }

    /**
     * 平台编号(AdPlatform.ordinal()) → 该平台的 app id，只含启用且有 id 的平台（自有平台总是启用）
     */
    public Map<Integer, String> getUnionAppIdMap() {
        // TreeMap keeps keys in ascending ordinal order, and defaultSortList produces the unions
        // in that same order.
        Map<Integer, String> unionAppIdMap = new TreeMap<>();
        putAppId(unionAppIdMap, AdPlatform.kABPlatform, getAbAppid());
        putAppId(unionAppIdMap, AdPlatform.kGDTPlatform, getGdtId());
        putAppId(unionAppIdMap, AdPlatform.kTTPlatform, getTtAppId());
        putAppId(unionAppIdMap, AdPlatform.kBDPlatform, getBdAppId());
        putAppId(unionAppIdMap, AdPlatform.kKSPlatform, getKsAppId());
        return unionAppIdMap;
    }

    private void putAppId(Map<Integer, String> unionAppIdMap, AdPlatform platform, String appId) {
        // Both tests must pass. For example, with a TT app id set but needTT false, TT is left
        // out.
        if (isNeed(platform) && !StringUtils.isEmpty(appId)) {
            unionAppIdMap.put(platform.ordinal(), appId);
        }
    }

    public void setNeedGDT(boolean needGDT) {
        this.needGDT = needGDT;
    }

    public void setNeedTT(boolean needTT) {
        this.needTT = needTT;
    }

    public void setNeedBD(boolean needBD) {
        this.needBD = needBD;
    }

    public void setNeedInMobi(boolean needInMobi) {
        this.needInMobi = needInMobi;
    }

    public void setNeedKS(boolean needKS) {
        this.needKS = needKS;
    }

    /**
     * 该联盟的 SDK 是否已启用（自有平台总是启用）
     */
    public boolean isNeed(AdPlatform platform) {
        // The default branch covers kABPlatform and any platform without a flag, so those always
        // count as enabled.
        switch (platform) {
            case kGDTPlatform:
                return needGDT;
            case kTTPlatform:
                return needTT;
            case kBDPlatform:
                return needBD;
            case kKSPlatform:
                return needKS;
            default:
                return true;
        }
    }

    /**
     * 停用一个联盟：不再为它建平台工厂，也不再上报它的 app id
     */
    public void removePlatform(AdPlatform adPlatform) {
        // Only the flag changes. Later getUnionAppIdMap results and default orders drop the
        // platform, but lists already returned and pushed sort lists stay as they are. Platforms
        // without a case are left alone.
        switch (adPlatform) {
            case kGDTPlatform:
                needGDT = false;
                break;
            case kTTPlatform:
                needTT = false;
                break;
            case kBDPlatform:
                needBD = false;
                break;
            case kKSPlatform:
                needKS = false;
                break;
        }
    }

    public boolean isHasQbSdk() {
        return hasQbSdk;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public Map getPlacementSortMap() {
        return placementSortMap;
    }

    /**
     * 更新各广告类型的平台顺序；传 null 清空
     */
    public void updateSortList(Map<Integer, List<Integer>> sortLists) {
        if (sortLists == null) {
            sortListMap.clear();
        } else {
            // putAll merges, so ad types missing from the new map keep their previous order.
            sortListMap.putAll(sortLists);
        }
    }

    /**
     * 该广告类型的平台顺序：有下发的顺序用它，否则为自有平台在前、其后各有 app id 的联盟
     */
    public List<Integer> getSortList(int adType) {
        List<Integer> sortList = sortListMap.get(adType);
        // Example: after updateSortList with type 1 mapped to [0, 2], getSortList(1) returns [0,
        // 2], while getSortList(3) falls back to a newly built default list.
        return sortList != null ? sortList : defaultSortList();
    }

    /**
     * 广告位的平台顺序：未进入频控时用下发的渠道顺序；进入频控后为全部有 app id 的平台，由频控记录决定各平台的请求数
     */
    public synchronized List<Integer> getListByAdPlacementId(String placementId) {
        // The lock guards frequencyPlacements, a plain HashSet that updateFrequencySortList also
        // uses.
        if (!frequencyPlacements.contains(placementId) && !sortListMap.isEmpty()) {
            // Returns the first pushed list in the map's iteration order.
            return sortListMap.values().iterator().next();
        }
        return defaultSortList();
    }

    /**
     * 广告位拿到频控结果后进入频控排序
     */
    public synchronized void updateFrequencySortList(String placementId) {
        // Adding twice has no extra effect. Nothing here removes a placement, so once added it
        // stays in frequency ordering for the life of the instance.
        frequencyPlacements.add(placementId);
    }

    private List<Integer> defaultSortList() {
        List<Integer> sortList = new ArrayList<>();
        // Added unconditionally first, so the own platform leads even when its app id is empty and
        // it is absent from getUnionAppIdMap.
        sortList.add(AdPlatform.kABPlatform.ordinal());
        for (Integer platform : getUnionAppIdMap().keySet()) {
            // Skipped in the loop because it is already first. Example: map keys for AB, GDT and
            // KS give [AB, GDT, KS] as ordinals, with no duplicate AB.
            if (platform != AdPlatform.kABPlatform.ordinal()) {
                sortList.add(platform);
            }
        }
        return sortList;
    }

    /**
     * 更新各平台是否需审查；传 null 清空
     */
    public void updateMethodMap(Map methods) {
        if (methods == null) {
            methodMap.clear();
        } else {
            // Merges like updateSortList: platforms missing from the new map keep their previous
            // value.
            methodMap.putAll(methods);
        }
    }

    public Map getMethodMap() {
        // Returns the live map, so reads see later updates.
        return methodMap;
    }

    public void putCacheAd(String adId, String platformName, CacheAdBean cacheAdBean, AdRequestInfo adRequestInfo) {
        Map<String, CacheAdBean> ads = cacheAds.get(adId);
        if (ads == null) {
            // LinkedHashMap keeps insertion order, which getCacheBean relies on. Putting an
            // existing key replaces its value without moving its position.
            ads = new LinkedHashMap<>();
            cacheAds.put(adId, ads);
        }
        // The inner map isn't synchronized itself, so every read and write of it locks this same
        // object.
        synchronized (ads) {
            ads.put(platformName, cacheAdBean);
        }
    }

    public void deleteCacheAd(String adId, String platformName) {
        Map<String, CacheAdBean> ads = cacheAds.get(adId);
        if (ads != null) {
            synchronized (ads) {
                // The placement's map stays in cacheAds even when emptied; getCacheBean then
                // returns null through its isEmpty check.
                ads.remove(platformName);
            }
        }
    }

    /**
     * 该广告位最早缓存且未删除的广告，没有时为 null
     */
    public CacheAdBean getCacheBean(String adId) {
        Map<String, CacheAdBean> ads = cacheAds.get(adId);
        if (ads == null) {
            return null;
        }
        synchronized (ads) {
            // Reads without removing. Example: put "a" then "b", then delete "a", and the result
            // is b's bean.
            return ads.isEmpty() ? null : ads.values().iterator().next();
        }
    }

    public List<ReportDataInterface> getModuleReportDataList() {
        return moduleReportDataList;
    }

    public List<AdapterMakerInterface> getAdapterMakerInterfaceList() {
        return adapterMakerInterfaceList;
    }
}
