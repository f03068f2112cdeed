/*
 * Every ad interface here extends it, so each ad reports these three values.
 */
package com.ab.ads.abadinterface;

import com.ab.ads.abadinterface.enums.AdPlatform;

/**
 * 每条广告共有的属性：来源平台、联盟代码位、创意 id
 */
public interface BaseAttributeInterface {

    AdPlatform getAdSourcePlatform();

    String unionPlacementId();

    String getCreativeUid();
}
