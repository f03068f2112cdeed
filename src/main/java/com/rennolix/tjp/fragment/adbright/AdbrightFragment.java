/*
 * Shows a task centre: a list of advert tasks fetched from the server, topped by a header with an
 * information text and a link to a reward screen. Both the first display and pull-to-refresh go
 * through initAdvert, which resets page to 1 and calls getAdvert. The response is parsed into
 * AdvertInfoModel and handed to initView, which builds the adapter on first use and otherwise
 * replaces or appends rows depending on page. Tapping a task either opens a web page or, for type
 * 1, loads and plays a reward video through ABAdSDK. A verified reward is then reported to the
 * server by task id.
 */
package com.rennolix.tjp.fragment.adbright;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ab.ads.abadinterface.ABAdSDK;
import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.entity.ABAdNativeData;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.ABRewardInfo;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.abadinterface.listener.ABRewardVideoAdListener;
import com.ab.ads.abadinterface.listener.adlistener.ABRewardVideoInteractionListener;
import com.ab.ads.entity.AdExtraVo;
import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.adbright.AdbrightRewardActivity;
import com.rennolix.tjp.activity.web.WebActivity;
import com.rennolix.tjp.adapter.advert.AdvertAdapter;
import com.rennolix.tjp.base.BaseMenuFragment;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.model.advert.AdvertInfoModel;
import com.rennolix.tjp.yunzhong.model.advert.AdvertTaskModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.advert.YzAdvertUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdbrightFragment extends BaseMenuFragment {

    /**
     * Passed to setSysTranslucentTitleColor so content is offset below the translucent title bar.
     */
    LinearLayout viewNeedOffset;

    private TwinklingRefreshLayout twinklingRefreshLayout;// 刷新控件

    private RecyclerView recyclerView;// 列表
    private LinearLayoutManager linearLayoutManager;

    private AdvertAdapter advertAdapter;// 适配器

    /**
     * Current page of tasks; initView treats 1 as "replace the list and header" and anything
     * larger as "append rows".
     */
    private int page = 1;

    /**
     * Inflated once by initHeaderView and reused, so the header and its click listener are not
     * rebuilt on later loads.
     */
    View headerView;
    TextView advertInfo;

    ConstraintLayout advertRewardLin;

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        viewNeedOffset = view.findViewById(R.id.viewNeedOffset);

        twinklingRefreshLayout = view.findViewById(R.id.twinklingRefreshLayout);
        ProgressLayout refreshHeader = new ProgressLayout(getContext());
        refreshHeader.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.text_color_6));
        twinklingRefreshLayout.setHeaderView(refreshHeader);
        // Only pull-to-refresh is enabled here, so the onLoadMore branch below is reached only if
        // load-more is switched on elsewhere.
        twinklingRefreshLayout.setEnableLoadmore(false);

        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void setFragmentListener() {
        setTitleView("任务中心");
        // Must run after findFragmentViewById, which assigns viewNeedOffset.
        setSysTranslucentTitleColor(0, viewNeedOffset, false);
        // 设置返回键
        if (initIsBack()) {
            setLeft1Btn(R.drawable.icon_back_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
        }

        // 刷新
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // false skips the loading dialog, since the refresh header already shows progress.
                initAdvert(false);
                // Closes the refresh indicator as soon as the request is started; the list is
                // updated later when the callback arrives.
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Incrementing before the fetch makes initView take its append branch, e.g. page 1
                // to 2 adds the new tasks to the existing rows.
                page++;
                getAdvert();
                refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public void onFragmentActivityCreated() {
        // true shows the loading dialog for the first load; it is dismissed in getAdvert's
        // onComplete.
        initAdvert(true);
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object obj) {

    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public int setFragmentContentView() {
        return R.layout.adbright_fragment;
    }

    private void initAdvert(boolean isLoading) {
        if (isLoading) {
            showSweetDialogLoading("加载中...");
        }

        // Resetting page makes the next response replace the list rather than append to it.
        page = 1;
        getAdvert();
    }

    /**
     * 获取飞客任务
     */
    private void getAdvert() {
        YzAdvertUtils.getInstance(getContext()).getFlyersAdvert(new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String message) {
            }

            @Override
            public void onSuccessCallback(String message, YzBaseModel yzBaseModel) {
                // gson is inherited; data is parsed as the whole AdvertInfoModel, i.e. the header
                // text plus the task list.
                AdvertInfoModel model = gson.fromJson(yzBaseModel.data, AdvertInfoModel.class);
                initView(model);
            }

            @Override
            public void onFailureCallback(int code, String error) {
                showToast(error);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                // Dismisses the dialog after success or failure alike, covering the case where
                // initAdvert(true) opened it.
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    /**
     * Routes a tapped task by its type: 1 plays a reward video, any other value opens a web page.
     */
    private AdvertAdapter.ConnectCallback callback = new AdvertAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, final AdvertTaskModel modelItem) {
            if (modelItem.getType() == 1) {
                // 第三方广告
                createAd(modelItem);
            }else {
                // WebActivity receives the task's url under key "0" and its remark under key "1".
                Map<String, String> map = new HashMap<>();
                map.put("0", modelItem.getUrl());
                map.put("1", modelItem.getRemark());
                jumpActivity(WebActivity.class, false, map);
            }

        }
    };


    /**
     * The first call creates the adapter and wraps it in SmartRecyclerAdapter to attach the
     * header. Later calls reuse the same adapter: with page above 1, non-empty results are
     * appended one by one; with page 1, the list is replaced and the header text refreshed. A null
     * task list is treated as empty, so page 1 then clears the rows.
     */
    private void initView(AdvertInfoModel model) {
        List<AdvertTaskModel> modelList;
        if (model.getTask() == null) {
            modelList = new ArrayList<>();
        } else {
            modelList = model.getTask();
        }

        if (advertAdapter == null) {
            advertAdapter = new AdvertAdapter(getContext(), modelList, callback);
            SmartRecyclerAdapter smartRecyclerAdapter = new SmartRecyclerAdapter(advertAdapter);
            // Building the header here also sets its text, so the first load needs no separate
            // initAdvertInfo call.
            smartRecyclerAdapter.setHeaderView(initHeaderView(model));
            recyclerView.setAdapter(smartRecyclerAdapter);
        } else {
            if (page > 1) {
                if (modelList != null && modelList.size() > 0) {
                    for (AdvertTaskModel modelItem : modelList) {
                        advertAdapter.addItem(modelItem);
                    }
                    advertAdapter.notifyDataSetChanged();
                }
            } else {
                advertAdapter.setModels(modelList);
                advertAdapter.notifyDataSetChanged();

                // 更新头部
                initAdvertInfo(model);
            }
        }
    }

    /**
     * Inflates and wires the header only when headerView is null, then always refreshes its text
     * from the given model.
     */
    private View initHeaderView(final AdvertInfoModel model) {
        if (headerView == null) {
            headerView = LinearLayout.inflate(getContext(), R.layout.advert_header_view, null);
            // FrameLayout params with match-parent width and wrap-content height, set before the
            // header is attached as the list header.
            headerView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            advertInfo = headerView.findViewById(R.id.advertInfo);

            advertRewardLin = headerView.findViewById(R.id.advertRewardLin);

            advertRewardLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpActivity(AdbrightRewardActivity.class);
                }
            });
        }

        initAdvertInfo(model);

        return headerView;
    }

    /**
     * 更新头部信息
     */
    private void initAdvertInfo(AdvertInfoModel model) {
        advertInfo.setText(model.getInformation());
    }

    /**
     * 上报任务奖励
     */
    private void flyersAdvertReward(String taskId) {
        // The loading dialog is closed in onComplete for both outcomes.
        showSweetDialogLoading("提交中...");

        YzAdvertUtils.getInstance(getContext()).flyersAdvertReward(taskId, new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String message) {
            }

            @Override
            public void onSuccessCallback(String message, YzBaseModel yzBaseModel) {
                // Shows the server's own message on success rather than fixed text.
                showToast(yzBaseModel.msg);
            }

            @Override
            public void onFailureCallback(int code, String error) {
                showToast(error);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }


    /**
     * Holds the most recently loaded reward video ad; each successful load overwrites it.
     */
    private ABRewardVideoAd mABRewardVideoAd;

    /**
     * 第三方广告
     */
    private void createAd(final AdvertTaskModel model) {
        try {
            // Without a platform id no ad is requested; the user sees a parameter error toast
            // instead.
            if (TextUtils.isEmpty(getResources().getString(R.string.adbright_platform_id))) {
                showToast("广告参数错误");
                return;
            }

            // Both here and in rewardInfo below, the login user id is passed as a string so the
            // SDK can tie the reward to that user.
            ABAdSDK.setUserId(String.valueOf(getLoginUserId()));

            // Only platforms whose app id string is non-empty go into the map, e.g. with only the
            // GDT and TT ids set, it holds two entries.
            Map<AdPlatform, String> unionPlacementMap = new HashMap<AdPlatform, String>();
            if (!TextUtils.isEmpty(getResources().getString(R.string.adbright_gdt_app_id))) {
                unionPlacementMap.put(AdPlatform.kGDTPlatform, getResources().getString(R.string.adbright_gdt_app_id));
            }
            if (!TextUtils.isEmpty(getResources().getString(R.string.adbright_tt_app_id))) {
                unionPlacementMap.put(AdPlatform.kTTPlatform, getResources().getString(R.string.adbright_tt_app_id));
            }
            if (!TextUtils.isEmpty(getResources().getString(R.string.adbright_bd_app_id))) {
                unionPlacementMap.put(AdPlatform.kBDPlatform, getResources().getString(R.string.adbright_bd_app_id));
            }
            if (!TextUtils.isEmpty(getResources().getString(R.string.adbright_ks_app_id))) {
                unionPlacementMap.put(AdPlatform.kKSPlatform, getResources().getString(R.string.adbright_ks_app_id));
            }

            ABRewardInfo rewardInfo = new ABRewardInfo();
            rewardInfo.setWidth(getDisplayMetricsWidth());
            rewardInfo.setHeight(getDisplayMetricsHeight());
            // Uses the current configuration's orientation, so the ad is requested for the screen
            // as it is held now.
            rewardInfo.setOrientation(getResources().getConfiguration().orientation);
            rewardInfo.setRewardName(model.getReward_name());
            rewardInfo.setRewardUserId(String.valueOf(getLoginUserId()));

            // A single ad is requested per tap, with a timeout value of 5000 and the GDT express
            // option enabled.
            ABAdSlot adSlot = new ABAdSlot.Builder()
                    .setTimeout(5000)
                    .setContext(getContext())
                    .setAbPlatformId(getResources().getString(R.string.adbright_platform_id))
                    .setUnionPlacementMap(unionPlacementMap)
                    .setAdCount(1)
                    .setRewardInfo(rewardInfo)
                    .setGdtIsExpress(true)
                    .build();

            ABAdSDK.createAdFactory(getContext()).loadRewardVideoAd(adSlot, new ABRewardVideoAdListener() {
                @Override
                public void onAdLoadFailed(int errorCode, String message, AdExtraVo adExtraVo) {
                    showToast("加载广告失败=" + message);
                }

                @Override
                public void onAdLoadSucceeded(ABRewardVideoAd platformAd, AdExtraVo adExtraVo) {
                    // The listener must be set before showRewardVideoAd so show, close and reward
                    // events are delivered.
                    mABRewardVideoAd = platformAd;
                    mABRewardVideoAd.setInteractionListener(new ABRewardVideoInteractionListener() {
                        @Override
                        public void onAdShow() {
                            System.out.println("rewardVideoAd show");
                        }

                        @Override
                        public void onAdClick(ABAdNativeData adNativeData) {
                            System.out.println("rewardVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            System.out.println("rewardVideoAd close");
                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onVideoError(int code, String error) {
                            showToast("视频失败:" + error);
                        }

                        @Override
                        public void onRewardVerify(boolean verified, ABRewardInfo abRewardInfo) {
                            // The task reward is reported only when the SDK marks the reward as
                            // verified; an unverified result reports nothing.
                            if (verified) {
                                flyersAdvertReward(String.valueOf(model.getId()));
                            }
                        }
                    });
                    mABRewardVideoAd.showRewardVideoAd();
                }

                @Override
                public void onAdRewardVideoCached() {
                    System.out.println("onAdRewardVideoCached");
                }
            });


        } catch (Exception e) {
            // Exceptions from reading resources or calling the SDK are caught here; nothing is
            // shown to the user.
            e.fillInStackTrace();
        }
    }

}
