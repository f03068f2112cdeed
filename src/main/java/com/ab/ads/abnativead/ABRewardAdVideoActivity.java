/*
 * Plays a prepared reward video full screen and turns player events into listener callbacks and
 * reports. All input arrives through static fields that prepare fills before launch. onCreate
 * copies the slot and creative ids into one AdReportEntity and builds an always-playing, unmuted
 * ADVideoView with a hidden close button on top. onResume and onPause start and pause playback.
 * Completion drives the reward path and clicks drive the landing-page path. The close button,
 * revealed only after completion or a playback error, ends the screen.
 */
package com.ab.ads.abnativead;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adsdk.ads.R;
import com.ab.ads.abadinterface.configs.ABAdNativeVideoPolicy;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.listener.adlistener.ABRewardVideoInteractionListener;
import com.ab.ads.adbright.AdBrightManager;
import com.ab.ads.device.LandingPageLauncher;
import com.ab.ads.entity.ABAdData;
import com.ab.ads.entity.AdData;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.ReportType;
import com.ab.ads.view.ADVideoView;
import com.adbright.commonlib.utils.DensityUtils;
import com.adbright.commonlib.utils.StringUtils;

/**
 * 自有平台激励视频的播放页：RewardVideoAdAdapter 先经 prepare 交来监听、奖励与广告，再启动本页。
 * 播放开始回调 onAdShow，点击视频回调 onAdClick 并打开落地页，播完回调 onVideoComplete 与
 * onRewardVerify 并显示关闭按钮，关闭时回调 onAdClose。点击、播完、奖励经 AdReporter 上报。
 */
public class ABRewardAdVideoActivity extends Activity {
    /**
     * Static so the adapter can hand data over before the activity instance exists. Each prepare
     * call overwrites all five, so the next launch shows only the most recently prepared ad.
     */
    private static ABRewardVideoInteractionListener interactionListener;
    private static ABRewardInfo rewardInfo;
    private static ABAdData adData;
    private static ABAdSlot adSlot;
    private static AdRequestInfo adRecord;

    private ADVideoView videoView;
    private ImageView closeView;
    /**
     * One entity is reused for every report from this screen. Its report type is rewritten just
     * before each reportEvent, so the type sent is whatever was set last.
     */
    private AdReportEntity reportEntity;
    /**
     * Makes onAdShow fire only once, even though onResume runs again after the user returns from
     * the landing page or from the background.
     */
    private boolean shown = false;

    /**
     * Must run before the activity starts, because onCreate dereferences adSlot and adData without
     * null checks. A null listener is tolerated, since every callback is guarded.
     */
    public static void prepare(ABRewardVideoInteractionListener listener, ABRewardInfo info, ABAdData data,
                               ABAdSlot slot, AdRequestInfo record) {
        interactionListener = listener;
        rewardInfo = info;
        adData = data;
        adSlot = slot;
        adRecord = record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportEntity = new AdReportEntity();
        reportEntity.setRewardInfo(rewardInfo);
        reportEntity.setUniqueId(adSlot.getUniqueId());
        reportEntity.setAbPlatformId(adSlot.getAbPlatformId());
        reportEntity.setCreativeUid(adData.getCreativeUid());

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        // Playback is forced to start automatically with sound, whatever the slot's own settings
        // are.
        ABAdNativeVideoPolicy videoPolicy = new ABAdNativeVideoPolicy();
        videoPolicy.autoPlayPolicy = ABAdNativeVideoPolicy.AutoPlayPolicy.ALWAYS;
        videoPolicy.videoMuted = false;
        videoView = new ADVideoView(this, adData, videoPolicy);
        videoView.initPlayer();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onVideoComplete();
            }
        });
        // On a player error the listener gets the what code and the extra value as a string. The
        // close button is then shown so the user is not stuck, but no completion or reward report
        // is sent. Returning true marks the error as handled.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (interactionListener != null) {
                    interactionListener.onVideoError(what, String.valueOf(extra));
                }
                closeView.setVisibility(View.VISIBLE);
                return true;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClick();
            }
        });
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        closeView = new ImageView(this);
        closeView.setImageResource(R.drawable.img_ad_close);
        // Stays hidden until the video completes or fails, so the user cannot close the screen
        // before the reward path has run.
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
                finish();
            }
        });
        // The button is 30 dp square, with a top margin of one button size and a right margin of
        // half that. For example, if dip2px yields 90 px, the margins are top 90 and right 45.
        int closeSize = DensityUtils.dip2px(this, 30);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.RIGHT);
        closeParams.setMargins(0, closeSize, closeSize / 2, 0);
        root.addView(closeView, closeParams);

        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on every resume, which pairs with the pause in onPause.
        videoView.startPlayback();
        if (!shown) {
            shown = true;
            if (interactionListener != null) {
                interactionListener.onAdShow();
            }
            reportEntity.setReportType(ReportType.EXPOSURE.getReportType());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * Builds a minimal ABAdNativeData with the landing URL, download URL and interact type for the
     * listener, then reports CLICK. It opens the SDK web activity only when the slot does not
     * handle URLs itself and the landing URL is non-empty.
     */
    private void onVideoClick() {
        ABAdNativeData nativeData = new ABAdNativeData();
        nativeData.setLandingUrl(adData.getLandingUrl());
        nativeData.setDownloadUrl(adData.getAppDownloadUrl());
        nativeData.setInteractType(adData.getInteractType());
        if (interactionListener != null) {
            interactionListener.onAdClick(nativeData);
        }
        reportEntity.setReportType(ReportType.CLICK.getReportType());
        AdBrightManager.getInstance().getReporter().reportEvent(reportEntity, adRecord);
        if (!adSlot.isHandleUrl() && !StringUtils.isEmpty(adData.getLandingUrl())) {
            AdData openAdData = new AdData();
            openAdData.SetLandingUrl(adData.getLandingUrl());
            LandingPageLauncher.startAdWebActivity(this, openAdData);
        }
    }

    /**
     * The order matters because reportEntity is shared: the type is set to VIDEO_COMPLETE and
     * reported, then switched to REWARD and reported again. onRewardVerify always receives true
     * with the prepared rewardInfo, so finishing playback is the only condition for the reward.
     */
    private void onVideoComplete() {
        if (interactionListener != null) {
            interactionListener.onVideoComplete();
        }
        reportEntity.setReportType(ReportType.VIDEO_COMPLETE.getReportType());
        AdBrightManager.getInstance().getReporter().reportEvent(reportEntity, adRecord);
        if (interactionListener != null) {
            interactionListener.onRewardVerify(true, rewardInfo);
        }
        reportEntity.setReportType(ReportType.REWARD.getReportType());
        AdBrightManager.getInstance().getReporter().reportEvent(reportEntity, adRecord);
        // The user may close only now, after both reports have been sent.
        closeView.setVisibility(View.VISIBLE);
    }
}
