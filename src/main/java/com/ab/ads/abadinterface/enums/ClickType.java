/*
 * The order here is part of the contract too: ITEM is 0 and DOWNLOAD is 6, so reordering the
 * constants changes the numbers that are reported.
 */
package com.ab.ads.abadinterface.enums;

/**
 * The part of an ad view that was clicked; its flag fills the click-area macro of a click report.
 */
public enum ClickType {
    ITEM,
    IMAGE,
    VIDEO,
    TITLE,
    DESCRIPTION,
    ICON,
    DOWNLOAD;

    /**
     * The reports fill the same macro with getFlag() and with ordinal(), so the flag is the ordinal.
     */
    public int getFlag() {
        return ordinal();
    }
}
