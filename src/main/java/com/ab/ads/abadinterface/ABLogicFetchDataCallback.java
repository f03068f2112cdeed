/*
 * Two overload pairs report one platform's result, with or without its AdRequestInfo; ads is a raw
 * List.
 */
package com.ab.ads.abadinterface;

import com.ab.ads.entity.AdRequestInfo;

import java.util.List;

/**
 * 单个平台的拉取结果，由加载器交回 AdRequestController
 */
public interface ABLogicFetchDataCallback {

    void onLoadSuccess(List ads, AdRequestInfo adRequestInfo);

    void onLoadFail(int code, String message, AdRequestInfo adRequestInfo);

    void onLoadSuccess(List ads);

    void onLoadFail(int code, String message);
}
