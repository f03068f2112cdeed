package com.ab.ads.abadinterface;

/**
 * 经 ModuleHandler.registerAdapterMaker 登记的适配器创建者，登记在 AbAdConfigManager 的列表里
 */
public interface AdapterMakerInterface {
}
