package com.ab.ads.module;

/**
 * SplashAdAdapter 与 GdtNativeAd 持有的缓存助手，它们不经它存取；广告缓存经 ModuleHandler（putCacheAd、getCacheBean、deleteCacheAd）存在 AbAdConfigManager
 */
public class CacheHelper {
}
