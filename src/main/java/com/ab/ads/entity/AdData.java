package com.ab.ads.entity;

import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.Image;

/**
 * 打开落地页或下载页时带过去的广告信息
 */
public class AdData {
    private String landingUrl;
    private String clickUrl;
    private String downloadUrl;
    private String iconUrl;
    private String title;
    private String desc;
    private String appName;
    private String pkgName;
    private String videoUrl;
    private int videoPos;
    private Image coverImage;
    private ABAdNativeVideoPolicy videoPolicy;

    public String getLandingUrl() {
        return landingUrl;
    }

    public void SetLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void SetClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void SetDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void SetIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void SetTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void SetDesc(String desc) {
        this.desc = desc;
    }

    public String getAppName() {
        return appName;
    }

    public void SetAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void SetPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void SetVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoPos() {
        return videoPos;
    }

    public void SetVideoPos(int videoPos) {
        this.videoPos = videoPos;
    }

    public Image getCoverImage() {
        return coverImage;
    }

    public void SetCoverImage(Image coverImage) {
        this.coverImage = coverImage;
    }

    public ABAdNativeVideoPolicy getVideoPolicy() {
        return videoPolicy;
    }

    public void SetVideoPolicy(ABAdNativeVideoPolicy videoPolicy) {
        this.videoPolicy = videoPolicy;
    }
}
