/*
 * Plain mutable settings with defaults: play automatically on Wi-Fi only and start muted, while
 * cover image, progress view and user control stay off until set.
 */
package com.ab.ads.abadinterface.configs;

/**
 * How a native video ad plays; the adapters hand these fields to the platform's video options.
 */
public class ABAdNativeVideoPolicy {

    /**
     * When the video starts by itself; its ordinal is the platform's auto-play policy number.
     */
    public enum AutoPlayPolicy {
        WIFI,
        ALWAYS
    }

    public AutoPlayPolicy autoPlayPolicy = AutoPlayPolicy.WIFI;
    public boolean videoMuted = true;
    public boolean coverImageEnable;
    public boolean progressViewEnable;
    public boolean userControlEnable;
}
