/*
 * Platform is typed as PlatformType, unlike the AdPlatform that ads report.
 */
package com.ab.ads.abadinterface;

import com.ab.ads.type.PlatformType;

/**
 * 平台工厂所属的平台与该平台的 app id
 */
public interface ABFactoryPlatformInterface {

    PlatformType getPlatform();

    String getAppId();
}
