/*
 * A single shared helper whose two methods hand an image URL to Glide for the given ImageView;
 * Glide.with ties each load to the context's lifecycle.
 */
package com.adbright.commonlib.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 用 Glide 把网络图片载入 ImageView。
 */
public class GlideUtils {

    private static GlideUtils instance;

    public static synchronized GlideUtils getInstance() {
        if (instance == null) {
            instance = new GlideUtils();
        }
        return instance;
    }

    private GlideUtils() {
    }

    public void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** 载入并裁成圆角，radius 为圆角半径（像素） */
    public void loadRounded(Context context, String url, ImageView imageView, int radius) {
        // RoundedCorners takes the radius in pixels, so convert from dp first: 8 dp at density 3
        // is 24.
        Glide.with(context).load(url).transform(new RoundedCorners(radius)).into(imageView);
    }
}
