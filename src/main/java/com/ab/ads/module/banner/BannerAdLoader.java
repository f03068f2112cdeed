/*
 * Loads a single banner ad through the shared request flow in AdRequestController and can reload
 * it on a timer. loadBannerAd validates the slot, puts the loader's own factory at the head of the
 * factory deque, and calls startRequest. doRequest asks a factory for a banner through
 * bannerListener, which wraps the result in a one-element list for the fetch callback. On success
 * the banner goes to the developer's listener and is shown. After success or failure, a refresh is
 * posted on a static main-thread Handler when the interval is 30 to 120 seconds, and each refresh
 * builds a new loader that repeats loadBannerAd on the same slot.
 */
package com.ab.ads.module.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.ABBannerAd;
import com.ab.ads.abadinterface.ABLogicConfig;
import com.ab.ads.abadinterface.ABLogicReturnDataCallback;
import com.ab.ads.abadinterface.BannerDestroyInterface;
import com.ab.ads.abadinterface.ShowViewInterface;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.ABBannerAdListener;
import com.ab.ads.abadinterface.listener.internal.BannerLoadListener;
import com.adsdk.ads.AdConstants;
import com.ab.ads.entity.ABReportData;
import com.ab.ads.entity.AdExtraVo;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.type.AdType;
import com.ab.ads.module.AdRequestController;
import com.ab.ads.report.UnionReportDataBuilder;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.StringUtils;
import com.StringDecoder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

public class BannerAdLoader extends AdRequestController {

    /**
     * Read from shared preferences when the loader is created; it is used only when building
     * report data.
     */
    private String appId = SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S);
    private List<Integer> sortLists;
    private ABAdInternalFactory factory;
    private BannerDestroyInterface destroyCallback;
    private int refreshSeconds;
    /**
     * Copy of the factory deque, taken on the first load with a positive update time. Later loads
     * with a positive update time replace the caller's deque contents with this copy, so each
     * refresh starts from the same factories.
     */
    private Deque<ABAdInternalFactory> cachedFactories;

    private ViewGroup container;
    /**
     * Static, so one Handler on the main looper is shared by every BannerAdLoader; it is created
     * lazily in scheduleRefresh and set back to null once a destroyed banner is detected.
     */
    private static Handler sharedHandler;
    private Runnable refreshTask;
    private Context context;
    private boolean express;

    /**
     * A null sortLists becomes an empty list, so the request config always gets a list.
     */
    public BannerAdLoader(ABAdInternalFactory factory, List<Integer> sortLists, Context context, BannerDestroyInterface bannerDestroyInterface) {
        this.factory = factory;
        this.sortLists = sortLists;
        this.destroyCallback = bannerDestroyInterface;
        if (this.sortLists == null) {
            this.sortLists = new ArrayList<>();
        }
        this.context = context;
    }


    /**
     * Schedules the next banner refresh on the main thread when a refresh interval is set.
     */
    private void scheduleRefresh() {
        // refreshSeconds stays 0 unless the slot's interval passed the 30 to 120 check, so
        // out-of-range intervals never post; for an interval of 45 seconds the task is posted
        // 45000 ms later.
        if (refreshSeconds > 0) {
            if (sharedHandler == null) {
                sharedHandler = new Handler(Looper.getMainLooper());
            }
            sharedHandler.postDelayed(refreshTask, refreshSeconds * 1000);
        }
    }

    /**
     * 第二级的回调 在指定的场景 广告做处理逻辑
     */
    private BannerLoadListener bannerListener = new BannerLoadListener() {
        // Wraps the single banner in a list because the fetch callback takes a list, passing the
        // request info along unchanged.
        @Override
        public void onAdLoaded(ABBannerAd ad, AdRequestInfo requestInfo) {
            List<ABBannerAd> bannerAds = new ArrayList<>();
            bannerAds.add(ad);
            getFetchCallback().onLoadSuccess(bannerAds, requestInfo);
        }

        @Override
        public void onAdLoadFailed(int code, String msg, AdRequestInfo requestInfo) {
            getFetchCallback().onLoadFail(code, msg, requestInfo);
        }

        @Override
        public void onAdLoadFailed(int code, String msg, AdExtraVo adExtraVo) {

        }

        @Override
        public void onAdLoadSucceeded(ABBannerAd ad, AdExtraVo adExtraVo) {

        }
    };

    @Override
    @NonNull
    public void doRequest(ABAdInternalFactory factory, int adCount, ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        // adCount is not passed on, because loadBannerAd always configures a count of 1; the
        // result comes back only through bannerListener.
        factory.loadBannerAd(adSlot, adRequestInfo, bannerListener);

    }

    @Override
    @NonNull
    public String getLogTag() {
        return getClass().getName();
    }

    @Override
    @NonNull
    public String getRequestKey() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    @Override
    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * Only ads that implement ShowViewInterface are displayed here; other ads are left entirely to
     * the developer's listener.
     */
    private void showBanner(ABBannerAd ad) {
        if (ad instanceof ShowViewInterface) {
            ((ShowViewInterface) ad).showView();
        }
    }

    @Override
    public ABReportData buildReportData(Object result, Map<AdPlatform, String> adPlatformStringMap, String abPlacementId) {
        return UnionReportDataBuilder.build(result, adPlatformStringMap, appId, abPlacementId,
                AdType.BANNER_AD.getAdType());
    }

    /**
     * Returns the Activity behind the view group's context. When the context's class name matches,
     * a declared field is read reflectively and a no-argument method on its value yields the
     * Activity; any reflection failure is printed and gives null. Otherwise the context is cast
     * directly, which throws ClassCastException if it is not an Activity.
     */
    public static Activity getActivity(ViewGroup viewGroup) {
        Activity activity;
        if (viewGroup.getContext().getClass().getName().contains(StringDecoder.decode(new byte[]{}, ""))) {
            try {
                Field field = viewGroup.getContext().getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
                field.setAccessible(true);
                Object obj = field.get(viewGroup.getContext());
                activity = (Activity) obj.getClass().getMethod(StringDecoder.decode(new byte[]{}, "")).invoke(obj);
            } catch (Exception e) {
                e.printStackTrace();
                activity = null;
            }
        } else {
            activity = (Activity) viewGroup.getContext();
        }
        return activity;
    }

    /**
     * 请求banner为AB的方法
     *
     * @param adSlot   广告的位置类
     * @param factorys 广告组
     * @param listener 暴露给开发者
     */

    public void loadBannerAd(ABAdSlot adSlot, Deque<ABAdInternalFactory> factorys, final ABBannerAdListener listener) {
        // A destroyed banner stops refreshing: the interval is zeroed, the pending task is removed
        // and the shared handler is dropped. The method then returns without loading anything or
        // notifying the listener.
        if (destroyCallback != null && destroyCallback.isDestroy()) {
            if (sharedHandler != null) {
                refreshSeconds = 0;
                sharedHandler.removeCallbacks(refreshTask);
                sharedHandler = null;
            }
            return;
        }

        int refreshIntervalSeconds = adSlot.getUpdateTime();
        express = adSlot.isExpress();
        container = adSlot.getContainer();
        String abPlacementId = adSlot.getAbPlatformId();

        // This check uses the raw interval, so an interval of 20 still caches the deque even
        // though the clamp below turns refreshing off.
        if (refreshIntervalSeconds > 0 && cachedFactories == null) {
            cachedFactories = new ArrayDeque<>(factorys);
        } else if (refreshIntervalSeconds > 0 && cachedFactories != null) {
            factorys.clear();
            factorys.addAll(cachedFactories);
        }

        // Intervals outside 30 to 120 seconds disable refreshing: 20 or 150 give 0, while 60 stays
        // 60.
        refreshSeconds = refreshIntervalSeconds < 30 || refreshIntervalSeconds > 120 ? 0 : refreshIntervalSeconds;

        final WeakReference<Context> weakRefContext = new WeakReference<>(context);
        // The task posted by an earlier call on this loader is cancelled before refreshTask is
        // replaced, so the old task is not left pending.
        if (sharedHandler != null && refreshTask != null) {
            sharedHandler.removeCallbacks(refreshTask);
        }
        // The task holds the context only weakly and does nothing once it is collected. If the
        // slot's container is visible and shown, the views are cleared and a new loader reloads
        // from cachedFactories. A hidden container only logs, so nothing reschedules and
        // refreshing stops.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (weakRefContext.get() != null) {
                    boolean hasVisibility = adSlot.getContainer().getVisibility() == View.VISIBLE && adSlot.getContainer().isShown();
                    if (hasVisibility) {
                        container.removeAllViews();
                        BannerAdLoader refetchHelper = new BannerAdLoader(factory, sortLists, adSlot.getContext(), destroyCallback);
                        refetchHelper.loadBannerAd(adSlot, cachedFactories, listener);
                    } else {
                        LogUtils.e(StringDecoder.decode(new byte[]{}, ""), true);
                    }
                }
            }
        };

        // An empty placement id fails at once with the empty-id code and a null extra. No request
        // starts, so no refresh is scheduled either.
        if (StringUtils.isEmpty(abPlacementId)) {
            listener.onAdLoadFailed(AdConstants.emptyPlatformIdCode, AdConstants.emptyPlatformIdMsg, null);
            return;
        }

        // The loader's own factory, when present, is placed at the head of the deque ahead of the
        // supplied factories.
        if (factory != null) {
            factorys.offerFirst(factory);
        }

        startRequest(new ABLogicConfig.Builder()
                .adCount(1)
                .adSlot(adSlot)
                .factoryDeque(factorys)
                .adType(AdType.BANNER_AD.getAdType())
                .sortLists(sortLists)
                .callBack(new ABLogicReturnDataCallback<ABBannerAd>() {
                    @Override
                    public void onLoadSuccess(List<ABBannerAd> ads, AdExtraVo adExtraVo) {
                        if (listener != null) {
                            // Only the first ad is used; the listener hears about it before the
                            // view is shown and before the next refresh is queued.
                            ABBannerAd banner = ads.get(0);
                            listener.onAdLoadSucceeded(banner, adExtraVo);
                            showBanner(banner);
                            scheduleRefresh();
                        }
                    }

                    @Override
                    public void onLoadFail(int code, String msg, AdExtraVo adExtraVo) {
                        if (listener != null) {
                            listener.onAdLoadFailed(code, msg, adExtraVo);
                            // Failures also reschedule, so a periodic banner keeps retrying at the
                            // same interval.
                            scheduleRefresh();
                        }
                    }
                }).build());
    }
}
