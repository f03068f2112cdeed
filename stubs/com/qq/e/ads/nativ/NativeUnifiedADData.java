// Stand-in for the GDT ad SDK's NativeUnifiedADData: one native video ad made from the code id it was loaded
// for. Once the container it is bound to is on a window the ad is shown: exposure, click, then the video
// callbacks of the media listener.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData {

    private static final int PATTERN_VIDEO = 2;
    private static final int PICTURE_WIDTH = 1280;
    private static final int PICTURE_HEIGHT = 720;
    private static final int VIDEO_DURATION_SECONDS = 15;

    private final String title;
    private final String desc;
    private final String imgUrl = "";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdContainer container;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean exposed = false;
    private boolean destroyed = false;

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            postShow();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
        }
    };

    NativeUnifiedADData(String posId, int index) {
        this.title = "Ad " + (index + 1) + " of " + posId;
        this.desc = "Video ad " + (index + 1) + " for code id " + posId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The icon URL is always empty here, while the real SDK returns the ad's icon address.
     */
    public String getIconUrl() {
        return "";
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<String> getImgList() {
        return Collections.singletonList(imgUrl);
    }

    public int getAdPatternType() {
        return PATTERN_VIDEO;
    }

    public int getPictureWidth() {
        return PICTURE_WIDTH;
    }

    public int getPictureHeight() {
        return PICTURE_HEIGHT;
    }

    public boolean isAppAd() {
        return false;
    }

    /**
     * The logoParams and clickViews arguments are ignored here, while the real SDK places its ad
     * logo with logoParams and makes the clickViews clickable.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        if (this.container != container) {
            if (this.container != null) {
                this.container.removeOnAttachStateChangeListener(attachListener);
            }
            this.container = container;
            container.addOnAttachStateChangeListener(attachListener);
        }
        if (container.isAttachedToWindow()) {
            postShow();
        }
    }

    public void setNativeAdEventListener(NativeADEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The mediaView and videoOption are ignored and no video ever plays, while the real SDK plays
     * the ad video inside the MediaView.
     */
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * This only reports onVideoResume and has no video to resume.
     */
    public void resume() {
        if (exposed && !destroyed && mediaListener != null) {
            mediaListener.onVideoResume();
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (container != null) {
            container.removeOnAttachStateChangeListener(attachListener);
        }
    }

    private void postShow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        if (exposed || destroyed || eventListener == null) {
            return;
        }
        exposed = true;
        eventListener.onADExposed();
        // A click is reported right after exposure with no user action, while the real SDK reports
        // a click only when the user taps the ad.
        eventListener.onADClicked();
        if (mediaListener != null) {
            mediaListener.onVideoInit();
            mediaListener.onVideoLoading();
            mediaListener.onVideoReady();
            mediaListener.onVideoLoaded(VIDEO_DURATION_SECONDS);
            mediaListener.onVideoStart();
            mediaListener.onVideoCompleted();
        }
    }
}
