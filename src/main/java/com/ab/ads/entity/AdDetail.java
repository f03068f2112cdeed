/*
 * Holds the ad for one placement in a multi-placement response, with the same content fields as
 * ABAdData plus impression and click link strings. It is a passive holder with no checks: setters
 * store values as given and keep the image list and frequency result by reference. Only expiry,
 * impression id, the two links and the adGet flag can be read back from here.
 */
package com.ab.ads.entity;

import com.ab.ads.abadinterface.entity.Image;
import java.util.List;

/**
 * 多广告位响应中单个广告位的广告（NativeAdManager.parseAd）
 */
public class AdDetail {
    private String title;
    private String description;
    private String iconUrl;
    /**
     * Null means never set; unboxing to long without a check throws NullPointerException.
     */
    private Long expiryTime;
    private int interactType;
    private int creativeType;
    private String creativeUid;
    private String landingUrl;
    private String videoUrl;
    private String appDownloadUrl;
    private int countdown;
    private String audioUrl;
    private String impId;
    private boolean splashFullscreen;
    private boolean adMark;
    /**
     * Kept by reference; no copy and no null check.
     */
    private List<Image> images;
    private ABAdFrequencyResult frequencyResultVO;
    private String placementId;
    /**
     * Link strings are stored as given, with no URL check, so null or empty text passes through
     * unchanged.
     */
    private String impressionLink;
    private String clickLink;
    /**
     * Uses underscore naming, unlike ABAdData's tmpUrl, so copying between the two classes has to
     * map this field by hand.
     */
    private String tmp_url;
    /**
     * Reads false until setAdGet(true) is called.
     */
    private boolean adGet;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(Long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    public void setCreativeUid(String creativeUid) {
        this.creativeUid = creativeUid;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getImpId() {
        return impId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setSplashFullscreen(boolean splashFullscreen) {
        this.splashFullscreen = splashFullscreen;
    }

    public void setAdMark(boolean adMark) {
        this.adMark = adMark;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setFrequencyResultVO(ABAdFrequencyResult frequencyResultVO) {
        this.frequencyResultVO = frequencyResultVO;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getImpressionLink() {
        return impressionLink;
    }

    public void setImpressionLink(String impressionLink) {
        this.impressionLink = impressionLink;
    }

    public String getClickLink() {
        return clickLink;
    }

    public void setClickLink(String clickLink) {
        this.clickLink = clickLink;
    }

    public void setTmp_url(String tmp_url) {
        this.tmp_url = tmp_url;
    }

    public boolean isAdGet() {
        return adGet;
    }

    public void setAdGet(boolean adGet) {
        this.adGet = adGet;
    }
}
