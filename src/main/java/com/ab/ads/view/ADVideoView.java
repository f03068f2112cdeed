/*
 * Plays the platform's own ad video. initPlayer loads the ad's URL; once the player is prepared,
 * the prepare callback applies the stored volume choice and may start playback according to the
 * policy. bindAdInteraction fires the show callback, impression tracking and the exposure report
 * once the view is on screen. The volumeOn flag is shared by setVolume and the prepare callback,
 * so the caller can set the volume before or after preparation. No playback starts unless
 * initPlayer has been called.
 */
package com.ab.ads.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.listener.adlistener.ABDrawExpressAdInteractionListener;
import com.ab.ads.abnativead.NativeAdManager;
import com.ab.ads.adapter.adbrightadapter.BrightAdapter;
import com.ab.ads.adbright.AdBrightManager;
import com.ab.ads.entity.ABAdData;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.adbright.commonlib.utils.NetUtils;
import com.adbright.commonlib.utils.StringUtils;

/**
 * 播放自有平台广告视频的视图，按 ABAdNativeVideoPolicy 自动播放、静音
 */
public class ADVideoView extends VideoView {
    /** 用户点击视频暂停后为 true，再次点击继续播放后为 false */
    public static boolean userPlaying = false;

    private final ABAdData adData;
    private final ABAdNativeVideoPolicy videoPolicy;
    /**
     * Stays null until onPrepared runs; until then, volume changes are only remembered in
     * volumeOn.
     */
    private MediaPlayer mediaPlayer;
    private boolean volumeOn;

    public ADVideoView(Context context, ABAdData adData, ABAdNativeVideoPolicy videoPolicy) {
        super(context);
        this.adData = adData;
        // A null policy is replaced by a default one, so later reads of videoPolicy never see
        // null; the initial volume is the inverse of videoMuted.
        this.videoPolicy = videoPolicy != null ? videoPolicy : new ABAdNativeVideoPolicy();
        this.volumeOn = !this.videoPolicy.videoMuted;
    }

    /**
     * 载入广告视频；准备好后按策略设置音量，并在策略允许时自动播放
     */
    public void initPlayer() {
        // The listener is registered before setVideoPath so that the prepare callback cannot be
        // missed.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                // Applies the volume choice stored before preparation, such as a setVolume(false)
                // made while the video was still loading.
                applyVolume();
                if (isAutoPlay()) {
                    start();
                }
            }
        });
        // With no data or an empty URL nothing is loaded, onPrepared never fires, and autoplay
        // never happens.
        if (adData != null && !StringUtils.isEmpty(adData.getVideoUrl())) {
            setVideoPath(adData.getVideoUrl());
        }
    }

    private boolean isAutoPlay() {
        // ALWAYS plays, WIFI plays only when getNetWorkStatus returns NETWORK_WIFI, and any other
        // policy never autoplays.
        switch (videoPolicy.autoPlayPolicy) {
            case ALWAYS:
                return true;
            case WIFI:
                return NetUtils.getNetWorkStatus() == NetUtils.NETWORK_WIFI;
            default:
                return false;
        }
    }

    /**
     * volumeOn 为 true 时有声播放，否则静音
     */
    public void setVolume(boolean volumeOn) {
        this.volumeOn = volumeOn;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            // Sets both channels to full volume or to silence; there is no level in between.
            float volume = volumeOn ? 1f : 0f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void startPlayback() {
        start();
    }

    /**
     * 用户点击视频：paused 为 true 时暂停，为 false 时继续播放
     */
    public void setUserPlay(boolean paused) {
        if (paused) {
            pause();
        } else {
            start();
        }
    }

    /**
     * draw 视频广告显示到窗口上时：回调 onADShow，经 NativeAdManager 上报曝光地址，并经 AdReporter 上报曝光
     */
    public void bindAdInteraction(final ABDrawExpressAdInteractionListener listener, final BrightAdapter adapter,
                                  final NativeAdManager clickTracker, final String placementId,
                                  final AdReportEntity reportData, final AdRequestInfo adRequestInfo) {
        // listener and clickTracker may be null and are skipped, but reportData must not be null
        // because its report type is overwritten here.
        final Runnable exposure = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADShow(adapter);
                }
                if (clickTracker != null) {
                    clickTracker.reportImpression(ADVideoView.this, placementId, adRequestInfo);
                }
                reportData.setReportType(ReportType.EXPOSURE.getReportType());
                AdBrightManager.getInstance().getReporter().reportEvent(reportData, adRequestInfo);
            }
        };
        // Already on screen: report at once and register no listener.
        if (isAttachedToWindow()) {
            exposure.run();
            return;
        }
        // Each call adds its own listener, so binding the same view twice before it is attached
        // reports the exposure twice.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself before reporting, so detaching and reattaching the
                // view does not report the exposure again.
                removeOnAttachStateChangeListener(this);
                exposure.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
