/*
 * One boolean flag, read by isDestroy and written by setIsDestroy.
 */
package com.ab.ads.abadinterface;

/**
 * banner 关闭后置为已销毁，加载器据此停止定时刷新
 */
public interface BannerDestroyInterface {

    boolean isDestroy();

    void setIsDestroy(boolean isDestroy);
}
