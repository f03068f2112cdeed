/*
 * The order of the constants is part of the contract: reordering them shifts which number each
 * creative is read from.
 */
package com.ab.ads.abadinterface.enums;

/**
 * The creative of a native ad. Own ads carry it as a number from 1 and are read as values()[type - 1],
 * so type 3 (a video creative) is kVideo.
 */
public enum AdCreativeType {
    kSingleImage,
    kMultiImage,
    kVideo
}
