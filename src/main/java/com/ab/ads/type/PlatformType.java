/*
 * Codes 0 to 4 equal each constant's ordinal. Append a new platform at the end with the next
 * number to keep them equal.
 */
package com.ab.ads.type;

/**
 * 平台工厂所属的平台。getPlatformType() 与 AdPlatform 的 ordinal() 相同，
 * 远程配置与上报里的平台编号按它比较：0 自有、1 GDT、2 TT、3 BD、4 KS。
 */
public enum PlatformType {
    ADBRIGHT(0),
    GDT(1),
    TT(2),
    BD(3),
    KS(4);

    private final int platformType;

    PlatformType(int platformType) {
        this.platformType = platformType;
    }

    public int getPlatformType() {
        return platformType;
    }
}
