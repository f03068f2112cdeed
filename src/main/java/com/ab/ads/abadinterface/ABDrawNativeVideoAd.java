/*
 * Self-rendered draw video ad. The caller reads its title, description, icon, images and type
 * values, builds its own layout, gets the video view, then registers its views with a listener.
 */
package com.ab.ads.abadinterface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.Image;
import com.ab.ads.abadinterface.enums.AdCreativeType;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawNativeAdInteractionListener;

import java.util.List;
import java.util.Map;

/**
 * 自渲染 draw 视频广告
 */
public interface ABDrawNativeVideoAd extends BaseAttributeInterface {

    String getTitle();

    String getDesc();

    String getIconUrl();

    List<Image> getImageList();

    AdInteractType getInteractType();

    AdCreativeType getCreativeType();

    /**
     * Building the video view needs an Activity and a video policy.
     */
    View getVideoView(Activity activity, ABAdNativeVideoPolicy videoPolicy);

    /**
     * Click views are keyed by ClickType, so there is one view per click kind. A separate logo
     * container is passed along.
     */
    void registerViewForInteraction(ViewGroup container, Map<ClickType, View> clickViews, ABDrawNativeAdInteractionListener listener, ViewGroup logoContainer);

    void setCanInterruptVideoPlay(boolean canInterruptVideoPlay);

    /**
     * Takes a Bitmap to use as the pause icon.
     */
    void setPauseIcon(Bitmap pauseIcon);

    void resume();

    void destroyNativeAd();
}
