/*
 * Holds one ad as plain mutable fields, with no logic between a setter and its getter, so every
 * read returns exactly what was last stored. Int and boolean fields read 0 or false until set,
 * while object fields, including the boxed expiry time, stay null. An ad that was never filled in
 * therefore looks like one with empty values, and readers have to tell the two apart themselves.
 * The images list and the nested ExpressAdBean are kept by reference, so the code that fills the
 * ad and the code that renders it share the same objects.
 */
package com.ab.ads.entity;

import com.ab.ads.abadinterface.entity.Image;
import com.ab.ads.entity.express.ExpressAdBean;
import java.util.List;

/**
 * 自有平台的一条广告：NativeAdManager 由服务端的响应填入，各适配器与渲染器读取
 */
public class ABAdData {
    private String title;
    private String description;
    private String iconUrl;
    /**
     * Boxed Long rather than long, so an ad whose expiry was never set returns null from
     * getExpiryTime; unboxing that into a long without a null check throws NullPointerException.
     */
    private Long expiryTime;
    /**
     * The interact and creative types are int codes passed through unchanged; this class gives no
     * meaning to any value, and 0 is also what an unset field reads.
     */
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
    private String placementId;
    /**
     * setImages stores the caller's list itself with no copy, so later changes to that list show
     * through getImages, and null stays null.
     */
    private List<Image> images;
    /**
     * Same ABAdFrequencyResult type that AdRequestInfo keeps as its frequency result.
     */
    private ABAdFrequencyResult frequencyResultVO;
    private String appName;
    private String appPkg;
    private String tmpUrl;
    private String videoMd5;
    private boolean adGet;
    /**
     * Held by reference, so changes made through getAdBean() are seen by every holder of this ad.
     */
    private ExpressAdBean adBean;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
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

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    public String getCreativeUid() {
        return creativeUid;
    }

    public void setCreativeUid(String creativeUid) {
        this.creativeUid = creativeUid;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public boolean isSplashFullscreen() {
        return splashFullscreen;
    }

    public void setSplashFullscreen(boolean splashFullscreen) {
        this.splashFullscreen = splashFullscreen;
    }

    public boolean isAdMark() {
        return adMark;
    }

    public void setAdMark(boolean adMark) {
        this.adMark = adMark;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setFrequencyResultVO(ABAdFrequencyResult frequencyResultVO) {
        this.frequencyResultVO = frequencyResultVO;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setTmpUrl(String tmpUrl) {
        this.tmpUrl = tmpUrl;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    public void setAdGet(boolean adGet) {
        this.adGet = adGet;
    }

    public ExpressAdBean getAdBean() {
        return adBean;
    }

    public void setAdBean(ExpressAdBean adBean) {
        this.adBean = adBean;
    }
}
