/*
 * New platforms must go at the end, because inserting one would shift every later ordinal the
 * configuration is matched against.
 */
package com.ab.ads.abadinterface.enums;

/**
 * The ad platforms a slot can be filled from. The SDK compares ordinal() with the platform numbers
 * of the remote configuration, so the order is fixed: 0 own ads, 1 GDT, 2 TT, 3 BD, 4 KS.
 */
public enum AdPlatform {
    kABPlatform,
    kGDTPlatform,
    kTTPlatform,
    kBDPlatform,
    kKSPlatform
}
