/*
 * One no-argument callback; the implementer alone decides which view and which container are used.
 */
package com.ab.ads.abadinterface;

/**
 * 加载成功后由加载器调用，把广告视图放进容器
 */
public interface ShowViewInterface {

    void showView();
}
