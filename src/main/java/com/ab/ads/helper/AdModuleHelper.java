/*
 * Puts an ad mark image into a container that the caller supplies, and loads the picture through
 * the shared image loader.
 */
package com.ab.ads.helper;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.adbright.commonlib.utils.StringUtils;
import com.adbright.commonlib.utils.glide.GlideUtils;

/**
 * 自有平台适配器在广告视图上添加附属元素（广告标识）
 */
public class AdModuleHelper {

    /**
     * 把广告标识图片放进调用方给出的标识容器
     */
    public void addAdMark(String markUrl, ViewGroup markContainer) {
        // Does nothing when there is no container or no image address.
        if (markContainer == null || StringUtils.isEmpty(markUrl)) {
            return;
        }
        ImageView markView = new ImageView(markContainer.getContext());
        markView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GlideUtils.getInstance().load(markContainer.getContext(), markUrl, markView);
        // Every call appends a new view that fills the container, so two calls stack two marks.
        // FIT_CENTER keeps the picture's aspect ratio inside that area.
        markContainer.addView(markView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
