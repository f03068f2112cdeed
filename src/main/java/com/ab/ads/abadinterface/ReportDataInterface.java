package com.ab.ads.abadinterface;

/**
 * 经 ModuleHandler.registerReportHandler 登记的上报处理者，登记在 AbAdConfigManager 的上报列表里
 */
public interface ReportDataInterface {
}
