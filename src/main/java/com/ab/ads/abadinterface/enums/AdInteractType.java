/*
 * The order of the constants is part of the contract. With the values()[type] lookup, a type
 * outside 0 to 2 throws ArrayIndexOutOfBoundsException.
 */
package com.ab.ads.abadinterface.enums;

/**
 * What a click on an ad does. Own ads carry it as a number and are read as values()[type]:
 * 0 opens the landing page, 1 downloads the app, 2 is the third type the views handle on their own
 * (no download button, no skip button).
 */
public enum AdInteractType {
    kWeb,
    kDownloadApp,
    kOther
}
