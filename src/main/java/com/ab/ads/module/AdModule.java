package com.ab.ads.module;

/**
 * 适配器随广告带着的模块附加信息（TtNativeAdAdapter 的 extras）
 */
public class AdModule {
}
