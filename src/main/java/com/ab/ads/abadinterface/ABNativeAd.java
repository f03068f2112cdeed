/*
 * Self-rendered feed ad. Callers read its text, images, audio, download and landing URLs and its
 * types, lay out their own views, then register those views through registerViewForInteraction.
 */
package com.ab.ads.abadinterface;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.Image;
import com.ab.ads.abadinterface.enums.AdCreativeType;
import com.ab.ads.abadinterface.enums.AdInteractType;
import com.ab.ads.abadinterface.enums.ClickType;
import com.ab.ads.abadinterface.listener.ABAdNativeListener;

import java.util.List;
import java.util.Map;

/**
 * 自渲染信息流广告
 */
public interface ABNativeAd extends BaseAttributeInterface {

    String getTitle();

    String getDesc();

    String getIconUrl();

    List<Image> getImageList();

    String getAudioUrl();

    AdInteractType getInteractType();

    String getDownloadUrl();

    String getLandingUrl();

    AdCreativeType getCreativeType();

    /**
     * Building the video view needs an Activity and a video policy.
     */
    View getVideoView(Activity activity, ABAdNativeVideoPolicy videoPolicy);

    /**
     * Click views are keyed by ClickType, one view per kind, and the logo goes into its own
     * container.
     */
    void registerViewForInteraction(ViewGroup container, Map<ClickType, View> clickViews, ABAdNativeListener listener, ViewGroup logoContainer);

    /**
     * Separate from unionPlacementId, which is inherited from BaseAttributeInterface.
     */
    String getPlacementId();

    void resume();

    void destroyNativeAd();
}
