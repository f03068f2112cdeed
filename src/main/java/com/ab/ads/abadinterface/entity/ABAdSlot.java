/*
 * Built through the nested Builder, which writes into the one ABAdSlot it creates up front. The
 * public setters let the request flow change the timeouts, needCount and the platform placement
 * map on that same object as the request moves from platform to platform. Fields with no setter in
 * this class stay false, 0 or null.
 */
package com.ab.ads.abadinterface.entity;

import android.content.Context;
import android.view.ViewGroup;

import com.ab.ads.abadinterface.enums.AdPlatform;

import java.util.Map;

/**
 * One ad request: the app's placement id and the placement id on each platform, how many ads the
 * app wants, the timeouts (in ms, the whole request and each platform's step; 0 means not set) and
 * the view settings the adapters read. The request flow sets the timeouts from the remote
 * configuration and, per platform step, how many ads that step still needs.
 */
public class ABAdSlot {
    private Context context;
    private String abPlatformId;
    /**
     * Placement id per platform, keyed by AdPlatform; a platform with no entry gives null from
     * get. The slot keeps the caller's Map reference as is, and setUnionPlacementMap can replace
     * it after build().
     */
    private Map<AdPlatform, String> unionPlacementMap;
    /**
     * adCount is the app's request and has no setter after build(). needCount starts at 0 and is
     * rewritten for each platform step. For example, with adCount 3 and one ad already fetched,
     * the step needs 2.
     */
    private int adCount;
    private int needCount;
    /**
     * Null unless the Builder set it.
     */
    private ABRewardInfo rewardInfo;
    private boolean gdtIsExpress;
    private boolean express;
    private String uniqueId;
    private String jsonParam;
    private ViewGroup container;
    /**
     * Both dimensions are written together by Builder.setSize and stay 0 when it is never called.
     */
    private float width;
    private float height;
    private int orientation;
    private boolean handleUrl;
    private boolean downLoadDialog;
    private boolean fragmentShow;
    private boolean unity;
    private boolean newInterstitialAd;
    private boolean hiddenDislike;
    private int updateTime;
    /**
     * The only timeout with both a Builder setter and a plain setter, so the request flow can
     * overwrite the app's value with the remote one.
     */
    private int timeout;
    /**
     * The per-platform step timeouts are written only through the plain setters below, so each
     * stays 0 (not set) until the request flow fills it.
     */
    private int abTimeout;
    private int gdtTimeout;
    private int ttTimeout;
    private int bdTimeout;
    private int ksTimeout;

    public Context getContext() {
        return context;
    }

    public String getAbPlatformId() {
        return abPlatformId;
    }

    public Map<AdPlatform, String> getUnionPlacementMap() {
        return unionPlacementMap;
    }

    public void setUnionPlacementMap(Map<AdPlatform, String> unionPlacementMap) {
        this.unionPlacementMap = unionPlacementMap;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getNeedCount() {
        return needCount;
    }

    public void setNeedCount(int needCount) {
        this.needCount = needCount;
    }

    public ABRewardInfo getRewardInfo() {
        return rewardInfo;
    }

    public boolean isExpress() {
        return express;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isHandleUrl() {
        return handleUrl;
    }

    public boolean isDownLoadDialog() {
        return downLoadDialog;
    }

    public boolean isFragmentShow() {
        return fragmentShow;
    }

    public boolean isUnity() {
        return unity;
    }

    public boolean isNewInterstitialAd() {
        return newInterstitialAd;
    }

    public boolean isHiddenDislike() {
        return hiddenDislike;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getABTimeout() {
        return abTimeout;
    }

    public void setABTimeout(int abTimeout) {
        this.abTimeout = abTimeout;
    }

    public int getGDTTimeout() {
        return gdtTimeout;
    }

    public void setGDTTimeout(int gdtTimeout) {
        this.gdtTimeout = gdtTimeout;
    }

    public int getTTTimeout() {
        return ttTimeout;
    }

    public void setTTTimeout(int ttTimeout) {
        this.ttTimeout = ttTimeout;
    }

    public int getBDTimeout() {
        return bdTimeout;
    }

    public void setBDTimeout(int bdTimeout) {
        this.bdTimeout = bdTimeout;
    }

    public int getKSTimeout() {
        return ksTimeout;
    }

    public void setKSTimeout(int ksTimeout) {
        this.ksTimeout = ksTimeout;
    }

    /**
     * Every setter returns the Builder for chaining. build() returns the same slot each time, so a
     * Builder reused after build() edits a slot that may already be in a request.
     */
    public static class Builder {
        private final ABAdSlot slot = new ABAdSlot();

        public Builder setTimeout(int timeout) {
            slot.timeout = timeout;
            return this;
        }

        public Builder setContext(Context context) {
            slot.context = context;
            return this;
        }

        public Builder setAbPlatformId(String abPlatformId) {
            slot.abPlatformId = abPlatformId;
            return this;
        }

        public Builder setUnionPlacementMap(Map<AdPlatform, String> unionPlacementMap) {
            slot.unionPlacementMap = unionPlacementMap;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setRewardInfo(ABRewardInfo rewardInfo) {
            slot.rewardInfo = rewardInfo;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            slot.container = container;
            return this;
        }

        /**
         * Width and height are set as one pair.
         */
        public Builder setSize(float width, float height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setNewInterstitialAd(boolean newInterstitialAd) {
            slot.newInterstitialAd = newInterstitialAd;
            return this;
        }

        public Builder setExpress(boolean express) {
            slot.express = express;
            return this;
        }

        public Builder setGdtIsExpress(boolean gdtIsExpress) {
            slot.gdtIsExpress = gdtIsExpress;
            return this;
        }

        public ABAdSlot build() {
            return slot;
        }
    }
}
