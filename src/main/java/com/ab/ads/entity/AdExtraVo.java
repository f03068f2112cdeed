/*
 * Stores a single string exactly as given through its only setter.
 */
package com.ab.ads.entity;

/**
 * 随加载结果交给调用方的附加信息：请求过程的记录
 */
public class AdExtraVo {
    private String adProcessInfo;

    public void setAdProcessInfo(String adProcessInfo) {
        this.adProcessInfo = adProcessInfo;
    }
}
