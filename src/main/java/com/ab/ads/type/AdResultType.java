/*
 * Fixed result codes 1 to 4. Read them through getResultType, not ordinal(), which is one lower.
 */
package com.ab.ads.type;

/**
 * 一次请求的结果类型，随瀑布流与崩溃上报。
 */
public enum AdResultType {
    NOT_AD(1),
    TIME_OUT(2),
    REFUSED_AD(3),
    CRASH(4);

    private final int resultType;

    AdResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getResultType() {
        return resultType;
    }
}
