/*
 * Each constant carries a fixed int code. LINKAGE_AD has the highest, 10, which equals
 * values().length, so a new constant must take the next number to keep the codes gap-free.
 */
package com.ab.ads.type;

/**
 * 广告类型。getAdType() 的编号从 1 开始连续编排，与各平台工厂的十种加载方式一一对应：
 * AdRequestController 以 values().length 为上限按编号 1..N 排列渠道顺序。
 */
public enum AdType {
    SPLASH_AD(1),
    NATIVE_AD(2),
    BANNER_AD(3),
    INTERSTITIAL(4),
    REWARD_VIDEO_AD(5),
    FULLSCREEN_VIDEO_AD(6),
    DRAW_VIDEO_AD(7),
    AUDIO_AD(8),
    NATIVE_EXPRESS_AD(9),
    LINKAGE_AD(10);

    private final int adType;

    AdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }
}
