/*
 * Bundles a request's inputs into one object built through the nested Builder: callers chain
 * setters and call build, which copies the builder's six fields. No field is validated, so
 * anything left unset arrives as null, 0 or -1.
 */
package com.ab.ads.abadinterface;

import com.ab.ads.abadinterface.entity.ABAdSlot;

import java.util.Deque;
import java.util.List;

/**
 * 一次请求的参数：广告位、条数、广告类型、平台工厂队列、平台排序和结果回调
 */
public class ABLogicConfig {

    private final ABAdSlot adSlot;
    private final int adCount;
    private final int adType;
    private final Deque<ABAdInternalFactory> mABAdFactoryDeque;
    private final List<Integer> mSortLists;
    /**
     * Raw type, so any ABLogicReturnDataCallback fits and callers get unchecked element types.
     */
    private final ABLogicReturnDataCallback mCallBack;
    private boolean linkage;

    /**
     * Copies references only. The deque and list stay the very objects the caller passed to the
     * builder, so later changes to them show through.
     */
    private ABLogicConfig(Builder builder) {
        this.adSlot = builder.adSlot;
        this.adCount = builder.adCount;
        this.adType = builder.adType;
        this.mABAdFactoryDeque = builder.mABAdFactoryDeque;
        this.mSortLists = builder.mSortLists;
        this.mCallBack = builder.mCallBack;
    }

    public ABAdSlot getAdSlot() {
        return adSlot;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getAdType() {
        return adType;
    }

    public Deque<ABAdInternalFactory> getABAdFactoryDeque() {
        return mABAdFactoryDeque;
    }

    public List<Integer> getSortLists() {
        return mSortLists;
    }

    public ABLogicReturnDataCallback getCallBack() {
        return mCallBack;
    }

    public boolean isLinkage() {
        return linkage;
    }

    public static class Builder {
        private ABAdSlot adSlot;
        /**
         * Defaults to 0 when adCount is never called.
         */
        private int adCount;
        private int adType = -1;  // 未设置时 startRequest 拒绝请求
        private Deque<ABAdInternalFactory> mABAdFactoryDeque;
        private List<Integer> mSortLists;
        private ABLogicReturnDataCallback mCallBack;

        public Builder adSlot(ABAdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder factoryDeque(Deque<ABAdInternalFactory> factoryDeque) {
            this.mABAdFactoryDeque = factoryDeque;
            return this;
        }

        public Builder sortLists(List<Integer> sortLists) {
            this.mSortLists = sortLists;
            return this;
        }

        public Builder callBack(ABLogicReturnDataCallback callBack) {
            this.mCallBack = callBack;
            return this;
        }

        /**
         * Can be called more than once. Each call makes a new config from the builder's current
         * values, and later builder calls don't affect configs already built.
         */
        public ABLogicConfig build() {
            return new ABLogicConfig(this);
        }
    }
}
