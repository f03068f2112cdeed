/*
 * Bundles the ad details that travel with a landing or download page, each field holding exactly
 * the last value set, with no validation. The setters begin with a capital S (SetTitle, not
 * setTitle), so tools that look for standard JavaBeans setX names will not treat them as property
 * setters. The cover image and the video policy are held by reference.
 */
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
    /**
     * An int position stored as set; no range is enforced, so a negative value is kept as is.
     */
    private int videoPos;
    private Image coverImage;
    private ABAdNativeVideoPolicy videoPolicy;

    public String getLandingUrl() {
        return landingUrl;
    }

    public void SetLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void SetClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void SetDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void SetIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void SetTitle(String title) {
        this.title = title;
    }

    public void SetDesc(String desc) {
        this.desc = desc;
    }

    public void SetAppName(String appName) {
        this.appName = appName;
    }

    public void SetPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void SetVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void SetVideoPos(int videoPos) {
        this.videoPos = videoPos;
    }

    public void SetCoverImage(Image coverImage) {
        this.coverImage = coverImage;
    }

    public void SetVideoPolicy(ABAdNativeVideoPolicy videoPolicy) {
        this.videoPolicy = videoPolicy;
    }
}
