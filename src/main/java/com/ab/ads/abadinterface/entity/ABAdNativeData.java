/*
 * Holds the clicked ad's landing URL, download URL and raw interact-type number. ABAdNative copies
 * them in from its ABAdData on each click, and in that code the number 1 with a download URL means
 * a download.
 */
package com.ab.ads.abadinterface.entity;

/**
 * What a clicked ad leads to, handed to the app's click callbacks.
 */
public class ABAdNativeData {
    private String landingUrl;
    private String downloadUrl;
    private int interactType;

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }
}
