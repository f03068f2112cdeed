/*
 * Runs one ad load for a placement as a waterfall across ad platforms, and records each step for
 * reporting. startRequest validates the config, applies any cached remote settings for the
 * placement, starts a countdown and sends the first request, which must go to the ADBRIGHT
 * factory. Each platform result enters onFetchResult through the fetch callback. From there the
 * run either takes the remaining factories one by one via tryNextFactory or, in batch mode, fires
 * them together via requestNextBatch. Fetched ads may be sent for review, whose verdicts arrive in
 * response or fail. The run ends in deliverAds or reportFailure, with processInfo and
 * requestRecord as the shared trace.
 */
package com.ab.ads.module;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.StringDecoder;
import com.adsdk.ads.AdConstants;
import com.adsdk.ads.AdManager;
import com.ab.ads.abadinterface.ABAdInternalFactory;
import com.ab.ads.abadinterface.ABAdSDK;
import com.ab.ads.abadinterface.ABBannerAd;
import com.ab.ads.abadinterface.ABFactoryPlatformInterface;
import com.ab.ads.abadinterface.ABFullScreenVideoAd;
import com.ab.ads.abadinterface.ABInterstitialAd;
import com.ab.ads.abadinterface.ABLogicConfig;
import com.ab.ads.abadinterface.ABLogicFetchDataCallback;
import com.ab.ads.abadinterface.ABLogicReturnDataCallback;
import com.ab.ads.abadinterface.ABNativeAd;
import com.ab.ads.abadinterface.ABNativeExpressAd;
import com.ab.ads.abadinterface.ABRewardVideoAd;
import com.ab.ads.abadinterface.ABSplashAd;
import com.ab.ads.abadinterface.AbAdConfigManager;
import com.ab.ads.abadinterface.BaseAttributeInterface;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.enums.AdPlatform;
import com.ab.ads.adapter.AdReportUtils;
import com.ab.ads.adapter.AdUnionReqData;
import com.ab.ads.device.DeviceInfo;
import com.ab.ads.entity.ABReportData;
import com.ab.ads.entity.AdConfig;
import com.ab.ads.entity.AdExtraVo;
import com.ab.ads.entity.AdReportRequest;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.net.callback.AdCallback;
import com.ab.ads.report.ReportHelper;
import com.ab.ads.type.AdResultType;
import com.ab.ads.type.AdType;
import com.ab.ads.type.NodeType;
import com.ab.ads.type.PlatformType;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.CountDownUtils;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All run state is kept in instance fields shared by the timer callback, the fetch callback and
 * the review callbacks, so one instance tracks one load run. startRequest clears the ad lists,
 * nodeStats and batch counters. Fields such as timedOut, hasResponded, processInfo, nodeChain and
 * sequence are not reset there.
 */
abstract public class AdRequestController implements AdCallback {

    /**
     * Public switch for the concurrent path. When true, the first response is followed by
     * requestNextBatch, later results are pooled before review, and the timeout handler keeps only
     * the first ad. startRequest reads the config's linkage flag into a local variable and does
     * not assign this field.
     */
    public boolean batchMode = false;
    /**
     * Set only by the timer's onOver. Once true, onFetchResult flushes the record and stops, and
     * tryNextFactory returns at once. The request, result, review and end nodes all record the
     * flag.
     */
    private boolean timedOut = false;

    private int attemptCount = 0;       // batch 模式累计发起请求的平台数
    private int failCount = 0;          // batch 模式累计已返回的平台数
    /**
     * Cached remote configuration keyed by ab placement id. A missing map or a missing entry
     * leaves the slot values and the factory queue from logicConfig untouched.
     */
    private Map placementSortMap;

    /**
     * Maps a platform ordinal, as a decimal string, to that channel's review_status flag.
     * onFetchResult, response and fail read it to decide whether fetched ads can skip the review
     * wait; a missing key counts as true.
     */
    private Map methodMap;

    @NonNull
    public abstract Context getContext();

    @NonNull
    public abstract String getLogTag();

    @NonNull
    public abstract String getRequestKey();

    public abstract ABReportData buildReportData(Object ad, Map<AdPlatform, String> unionPlacementMap, String abPlacementId);

    @NonNull
    public abstract void doRequest(ABAdInternalFactory adInternalFactory, int remainingCount, ABAdSlot adSlot, AdRequestInfo adRequestInfo);

    private boolean inFlight = false;            // 首次请求进行中
    private boolean hasResponded = false;        // 首次请求是否拿到了广告
    /**
     * Wall-clock start of the first request. deliverAds and reportFailure log the total elapsed
     * time as stageEndTime minus this value.
     */
    private long startMillis;
    /**
     * Timeouts in milliseconds, parsed from config values given in seconds. Each stays 0 unless
     * configured, and only positive values override the slot's own timeouts.
     */
    private int abTimeout,gdtTimeout, ttTimeout, bdTimeout, ksTimeout, totalTimeout;
    private List successAds = new ArrayList<>();  // 成功广告列表
    // 审核拒绝次数，无广告时用于区分拒绝/无广告
    private int refusedCount;

    private String requestStartTime, gdtPlaceId, ttPlaceId, bdPlaceId, ksPlaceId;

    /**
     * Platform ordinals in priority order. They drive the waterfall report lists built in
     * startRequest and the order of the batch shortlist in response.
     */
    private List<Integer> sortList;

    private AdReportRequest requestRecord;
    /**
     * Persisted flags read in startRequest. When either is true, or the channel's review flag is
     * false, serial mode waits for a review verdict before adding fetched ads to successAds.
     */
    private boolean rejectRule, reviewRejectUnion;
    /**
     * Per-platform statistics passed to AdReportUtils.reportUnionData. Entries are matched by
     * platformOrdinal, and only GDT, TT, BD and KS factories produce one (see createNode).
     */
    private List<AdUnionReqData> nodeStats = new ArrayList<>();
    /**
     * Ads fetched in serial mode that await review. Index i lines up with verdict i in response,
     * and the list is cleared after each verdict or failure.
     */
    private List reportedAds = new ArrayList<>();
    private Map<Integer, String> unionAppIdMap;
    private int adType;
    private String failReason = "";
    /**
     * Three lists filled in parallel from sortList for waterfall reports. The placement list skips
     * ordinals absent from unionPlacementMap, so it can be shorter than the other two.
     */
    private List<String> unionAppIdList = new ArrayList<>();
    private List<String> unionPlacementIdList = new ArrayList<>();
    private List<String> platformTypeList = new ArrayList<>();
    private int expectedBatchCount = 0;  // batch 模式并发请求数
    private int batchDone = 0;           // 首次请求之后已返回的请求数

    /**
     * Batch-mode record of the platforms whose ads arrived after the timeout. reportAdSource sends
     * them in one waterfall report once every concurrent request has returned.
     */
    List<String> unionPlacementIds = new ArrayList();
    List<String> unionAppIds = new ArrayList();
    List<String> platformTypes = new ArrayList();
    private List reportedBatches = new ArrayList();  // 首次请求之后各次返回的广告列表

    /**
     * Remote flow switch. False makes startRequest fail with the flow-closed code before any timer
     * or request starts.
     */
    private boolean flow_switch = true;
    private List allAds = new ArrayList();  // 所有返回的广告

    /**
     * Copy of the report data last passed to sendReport. response and fail read verdict i against
     * entry i of this list.
     */
    private List<ABReportData> reportDataList= new ArrayList<>();

    /**
     * Created in startRequest with this controller passed in. It sends flow reports, waterfall
     * reports and review data, and reportRequest uses it for reportFlow.
     */
    private AdManager reportHelper;
    private String abPlacementId;
    private ABAdSlot adSlot;
    private CountDownUtils timer;
    private ABLogicReturnDataCallback callback;
    /**
     * Factories still to be requested. startRequest removes the first one, and tryNextFactory and
     * requestNextBatch take from the head.
     */
    private Deque<ABAdInternalFactory> factoryQueue;
    private int adCount;
    /**
     * Number of ads still needed to reach adCount. It is passed as the requested count to each
     * platform and recomputed after every merge of results.
     */
    private int remainingCount;
    private Map<AdPlatform, String> unionPlacementMap;
    /**
     * The AdRequestInfo from the latest fetch result. response and fail use its platform to look
     * up the channel's review flag, and deliverAds reads its trace text.
     */
    private AdRequestInfo currentRequest;
    private String nodeType;

    private String appId;
    private String placementId;
    private String timeoutText;

    private String deviceUid;
    /**
     * Step number prefixed to each processInfo entry. It starts at 1 and increments with every
     * appended step.
     */
    private int sequence = 1;
    /**
     * Collects the node type of every requested platform in request order. deliverAds and
     * reportFailure write it into the final step.
     */
    private String nodeChain;
    /**
     * Human-readable trace of the whole run. It holds a header line written on the first request,
     * then one entry per request, result, review and end step, and it is returned to the caller in
     * AdExtraVo.
     */
    private String processInfo;
    /**
     * Time the latest request or review send began; onFetchResult and response log elapsed time
     * against it. sendReport overwrites it for each item, so the last item's time is the one used.
     */
    private long stageStartTime;
    private long stageEndTime;
    /**
     * Queue size taken after any remote rebuild. requestNextBatch removes exactly this many
     * factories when it fires the concurrent batch.
     */
    private int factoryQueueSize;
    private Deque<ABAdInternalFactory> impressionFactories;//频控内的factory

    /**
     * Must be called once per run, before any callback arrives. The order is validation, remote
     * config merge, report lists, timeouts, the flow-switch check, and finally the timer and the
     * first request. Because of this order, the record already carries the effective timeouts when
     * the run fails early.
     */
    public void startRequest(ABLogicConfig logicConfig) {
        failReason = "";
        refusedCount = 0;

        adSlot = logicConfig.getAdSlot();
        boolean batch = logicConfig.isLinkage();
        callback = logicConfig.getCallBack();
        adCount = logicConfig.getAdCount();
        remainingCount = adCount;
        unionPlacementMap = adSlot.getUnionPlacementMap();
        abPlacementId = adSlot.getAbPlatformId();

        factoryQueue = logicConfig.getABAdFactoryDeque();
        adType = logicConfig.getAdType();
        sortList = logicConfig.getSortLists();

        // Preconditions, each failing with a RuntimeException: a non-negative ad type, a slot
        // context, a callback, a placement map, an ab placement id unless linkage is on, and a
        // non-empty factory queue.
        if (adType < 0) throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        if (adSlot.getContext() == null) throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        if (callback == null) throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        if (unionPlacementMap == null) throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        if (adSlot == null) throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        if (!batch && abPlacementId == null) throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        if (factoryQueue == null) throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        if (factoryQueue.size() == 0) throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));

        // The head of the queue is taken here and later sent as the first request. It must be a
        // platform factory reporting ADBRIGHT, otherwise the run is rejected before the timer or
        // any report state is set up.
        ABAdInternalFactory factory = factoryQueue.removeFirst();
        if (factory == null) throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        if (!(factory instanceof ABFactoryPlatformInterface) || ((ABFactoryPlatformInterface) factory).getPlatform() != PlatformType.ADBRIGHT) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        }
        // 远程下发的流量控制配置：从缓存读取该广告位的配置信息
        placementSortMap = AbAdConfigManager.getInstance().getPlacementSortMap();
        // When the placement has cached remote config, that config overrides the timeouts, the
        // flow switch, per-channel placement ids, platform order and review flags, and it replaces
        // the factory queue. Without it, the values from logicConfig stand.
        if(placementSortMap != null) {
            Object adConfig =  placementSortMap.get( abPlacementId);
            if(adConfig != null) {
                    Gson gson1 = new Gson();
                    // Serialising and re-parsing with Gson turns whatever object the cache holds
                    // into a typed AdConfig.
                    AdConfig curConfig = gson1.fromJson(gson1.toJson(adConfig), AdConfig.class);
                    if (curConfig != null) {
                        flow_switch = curConfig.isFlow_switch();
                        if (!(StringUtils.isEmpty(curConfig.getTotal_time_out_sd()))) {
                            // Config timeouts are seconds written as decimal strings, converted to
                            // milliseconds and truncated: "3.5" becomes 3500 and "0.0015" becomes
                            // 1. A non-numeric string makes parseDouble throw
                            // NumberFormatException.
                            totalTimeout = (int) (Double.parseDouble(curConfig.getTotal_time_out_sd()) * 1000);
                        }
                        if (!(StringUtils.isEmpty(curConfig.getTime_out_sd()))) {
                            abTimeout = (int) (Double.parseDouble(curConfig.getTime_out_sd()) * 1000);
                        }

                        // One more than the number of AdType constants, so the loop below fills
                        // keys 1 through values().length. With 5 ad types it writes keys 1 to 5.
                        int adTypeNum =  AdType.values().length + 1;
                        Map<Integer, List<Integer>> listMap = new ConcurrentHashMap<>();

                        if (curConfig.getChannels() != null) {
                            List<Integer> alwaysList = new ArrayList<>();
                            LinkedHashMap methods = new LinkedHashMap();
                            for (int i = 0; i < curConfig.getChannels().size(); i++) {
                                // Only selected channels count. Each adds its platform ordinal to
                                // the shared order list and its review flag to methods. A GDT, TT,
                                // BD or KS channel also sets that platform's timeout (when given)
                                // and placement id (when non-empty).
                                if (curConfig.getChannels().get(i).isSelect()) {
                                    alwaysList.add(curConfig.getChannels().get(i).getPlatform_type());
                                    if (curConfig.getChannels().get(i).getPlatform_type() == AdPlatform.kGDTPlatform.ordinal()) {
                                        if(!(StringUtils.isEmpty(curConfig.getChannels().get(i).getTime_out_sd()))) {
                                            gdtTimeout = (int) (Double.parseDouble(curConfig.getChannels().get(i).getTime_out_sd()) * 1000);
                                        }
                                        gdtPlaceId = curConfig.getChannels().get(i).getUnion_place_id();
                                        putPlaceId(unionPlacementMap, AdPlatform.kGDTPlatform, gdtPlaceId);
                                    } else if (curConfig.getChannels().get(i).getPlatform_type() == AdPlatform.kTTPlatform.ordinal()) {
                                        if(!(StringUtils.isEmpty(curConfig.getChannels().get(i).getTime_out_sd()))) {
                                            ttTimeout = (int) (Double.parseDouble(curConfig.getChannels().get(i).getTime_out_sd()) * 1000);
                                        }
                                        ttPlaceId = curConfig.getChannels().get(i).getUnion_place_id();
                                        putPlaceId(unionPlacementMap, AdPlatform.kTTPlatform, ttPlaceId);
                                    } else if (curConfig.getChannels().get(i).getPlatform_type() == AdPlatform.kBDPlatform.ordinal()) {
                                        if(!(StringUtils.isEmpty(curConfig.getChannels().get(i).getTime_out_sd()))) {
                                            bdTimeout = (int) (Double.parseDouble(curConfig.getChannels().get(i).getTime_out_sd()) * 1000);
                                        }
                                        bdPlaceId = curConfig.getChannels().get(i).getUnion_place_id();
                                        putPlaceId(unionPlacementMap, AdPlatform.kBDPlatform, bdPlaceId);
                                    } else if (curConfig.getChannels().get(i).getPlatform_type() == AdPlatform.kKSPlatform.ordinal()) {
                                        if(!(StringUtils.isEmpty(curConfig.getChannels().get(i).getTime_out_sd()))) {
                                            ksTimeout = (int) (Double.parseDouble(curConfig.getChannels().get(i).getTime_out_sd()) * 1000);
                                        }
                                        ksPlaceId = curConfig.getChannels().get(i).getUnion_place_id();
                                        putPlaceId(unionPlacementMap, AdPlatform.kKSPlatform, ksPlaceId);
                                    }
                                    // Keyed by the platform ordinal as a string, which is how
                                    // methodMap is looked up later. The LinkedHashMap keeps
                                    // channel order.
                                    methods.put("" + curConfig.getChannels().get(i).getPlatform_type(), curConfig.getChannels().get(i).isReview_status());
                                }
                            }
                            curConfig.setMethods(methods);

                            adSlot.setUnionPlacementMap(unionPlacementMap);

                            // Every ad type key gets the same list instance, so all types share
                            // one platform order taken from the selected channels.
                            for (int i = 1; i < adTypeNum; i++) {
                                listMap.put( i,  alwaysList);  // 所有广告类型都按配置的渠道顺序排列
                            }
                        }

                        // Both manager maps are set to null before the new values are passed. When
                        // the config has no channels, listMap is empty, and getMethods returns
                        // whatever the config carried.
                        AbAdConfigManager.getInstance().updateSortList(null);
                        AbAdConfigManager.getInstance().updateSortList(listMap);

                        AbAdConfigManager.getInstance().updateMethodMap(null);
                        AbAdConfigManager.getInstance().updateMethodMap(curConfig.getMethods());

                        // The queue is rebuilt from the merged placement map, and factoryQueueSize
                        // and later requests use the rebuilt queue. The first factory taken above
                        // is still the one requested first.
                        factoryQueue = FactoryBuilder.createFactories(adType, unionPlacementMap);

                        // Re-read after updateSortList, so it reflects the channel order just
                        // stored for this placement.
                        sortList = AbAdConfigManager.getInstance().getListByAdPlacementId(abPlacementId);
                    }
                }
        }
        // Read after any update above, so a remote config's review flags take effect in this run.
        methodMap = AbAdConfigManager.getInstance().getMethodMap();
        rejectRule = SharePreferUtil.getBoolean(ABConstants.AB_SP_KEY.REJECT_RULE,false);
        reviewRejectUnion = SharePreferUtil.getBoolean(ABConstants.AB_SP_KEY.REVIEW_REJECT_UNION,false);
        unionAppIdMap = AbAdConfigManager.getInstance().getUnionAppIdMap();
        // Builds the three waterfall report lists in sortList order. An ordinal missing from
        // unionAppIdMap adds null to the app id list.
        for (int number : sortList) {
            unionAppIdList.add(unionAppIdMap.get(number));
            for (AdPlatform platform : unionPlacementMap.keySet()) {
                if (platform.ordinal() == (number)) {
                    unionPlacementIdList.add(unionPlacementMap.get(platform));
                    break;
                }
            }
            platformTypeList.add("" + number);
        }
        requestStartTime = "" + System.currentTimeMillis();
        this.requestRecord = new AdReportRequest();
        requestRecord.setAdType(adType);
        requestRecord.setPlacementId(abPlacementId);
        // Only positive configured values override the slot, so an unset or zero config keeps the
        // slot's existing timeout. The record then copies the effective values back from the slot.
        if(totalTimeout > 0){
            adSlot.setTimeout(totalTimeout);
        }
        if(abTimeout > 0){
            adSlot.setABTimeout(abTimeout);
        }
        if(gdtTimeout > 0){
            adSlot.setGDTTimeout(gdtTimeout);
        }
        if(ttTimeout > 0){
            adSlot.setTTTimeout(ttTimeout);
        }
        if(bdTimeout > 0){
            adSlot.setBDTimeout(bdTimeout);
        }
        if(ksTimeout > 0){
            adSlot.setKSTimeout(ksTimeout);
        }
        requestRecord.setTotalTimeout(adSlot.getTimeout());
        requestRecord.setAbTimeout(adSlot.getABTimeout());
        requestRecord.setGdtTimeout(adSlot.getGDTTimeout());
        requestRecord.setTtTimeout(adSlot.getTTTimeout());
        requestRecord.setBdTimeout(adSlot.getBDTimeout());
        requestRecord.setKsTimeout(adSlot.getKSTimeout());


        // Captured after the possible rebuild in the config step and before any request removes
        // entries.
        factoryQueueSize = factoryQueue.size();
        nodeStats.clear();
        successAds.clear();
        allAds.clear();
        attemptCount = 0;
        failCount = 0;

        // This controller is passed to the manager; as an AdCallback, its response and fail
        // methods handle serviceType 112 and 121.
        reportHelper = new AdManager(AdRequestController.this);

        // Returning here skips the timer and all requests, but reportFailure still flushes the
        // record and calls onLoadFail.
        if (!flow_switch) {//远程下发的流控开关
            reportFailure(AdConstants.FLOW_CLOSED_CODE, getRequestKey() + AdConstants.FLOW_CLOSED_MSG, requestRecord);
            return;
        }

        final AdRequestInfo adRequestInfo = new AdRequestInfo();
        adRequestInfo.setPlatform(AdPlatform.kABPlatform);
        String flowId = DeviceInfo.generateRequestId();
        adRequestInfo.setFlowUniqueId(flowId);

        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + flowId, true);
        // The countdown uses the slot's total timeout. On expiry, serial mode returns whatever
        // successAds holds. Batch mode returns only the first ad, and only if the first request
        // succeeded; otherwise it fails with the timeout code. Union stats are reported in every
        // case.
        timer = new CountDownUtils(getContext(), adSlot.getTimeout(), new CountDownUtils.OnOverListener() {
            @Override
            public void onOver() {
                timedOut = true;
                // 超时：有成功广告则回调，否则按超时失败结束
                if (successAds.size() > 0) {
                    // In batch mode, successAds starts with the first request's ads, so index 0 is
                    // a first-response ad when hasResponded is true.
                    if (batchMode) {
                        if (hasResponded) {
                            List best = new ArrayList();
                            best.add(successAds.get(0));
                            deliverAds(best);
                        } else {
                            reportFailure(AdConstants.TIMEOUT_CODE, getRequestKey() + AdConstants.TIMEOUT_MSG, requestRecord);
                        }
                    } else {
                        // deliverAds trims to adCount, so if more than adCount ads were collected,
                        // only the first adCount are returned.
                        deliverAds(successAds);
                        LogUtils.e(getLogTag(), StringDecoder.decode(new byte[]{}, "") + getRequestKey() + StringDecoder.decode(new byte[]{}, "") + successAds.size() + StringDecoder.decode(new byte[]{}, ""), true);
                    }
                } else {
                    reportFailure(AdConstants.TIMEOUT_CODE, getRequestKey() + AdConstants.TIMEOUT_MSG, requestRecord);
                }
                AdReportUtils.reportUnionData(adSlot.getAbPlatformId(), nodeStats, adRequestInfo);
            }

            @Override
            public void onTick(int millisUntilFinished) {
                LogUtils.e(getLogTag(), StringDecoder.decode(new byte[]{}, "") + getRequestKey() + " " + millisUntilFinished, true);
            }
        });
        timer.startTimer();

        // Marks the next fetch result as the first response; onFetchResult clears it there.
        inFlight = true;
        LogUtils.d(getRequestKey() + StringDecoder.decode(new byte[]{}, ""), false);
        startMillis = System.currentTimeMillis();

        // The count asked for on the first request is the full adCount.
        requestFromFactory(factory, remainingCount, adSlot, adRequestInfo);
    }

    // value 非空时才覆盖对应平台的代码位
    private void putPlaceId(Map map, AdPlatform key, String value) {
        // Only a non-empty value replaces the entry. Removing before putting reinserts the key,
        // which moves it to the end of an insertion-ordered map.
        if (!StringUtils.isEmpty(value)) {
            map.remove(key);
            map.put(key, value);
        }
    }

    /**
     * 窥探下一个待请求的平台工厂，但不从队列中移除。
     */
    private ABAdInternalFactory peekFactory() {
        // Returns null on an empty queue, which requestNextBatch treats as every factory already
        // dispatched.
        return factoryQueue.isEmpty() ? null : factoryQueue.getFirst();
    }

    /**
     * Records a request node and trace entries for one platform, then hands the call to doRequest.
     * The adRequestInfo instance is shared, so this overwrites its platform and placement id with
     * the platform now being asked. In batch mode, each loop iteration overwrites them again.
     */
    private void requestFromFactory(ABAdInternalFactory adInternalFactory, int remainingCount, ABAdSlot adSlot, AdRequestInfo adRequestInfo) {
        ABFactoryPlatformInterface factoryPlatformInterface = (ABFactoryPlatformInterface) adInternalFactory;
        appId = factoryPlatformInterface.getAppId();

        AdReportRequest.AdUnionReqData adUnionReqData = new AdReportRequest.AdUnionReqData();
        adUnionReqData.setStartTime(System.currentTimeMillis() + "");//联盟请求开始时间
        adUnionReqData.setPlatformType(factoryPlatformInterface.getPlatform().getPlatformType() + "");//平台，类型
        adUnionReqData.setUnionAppId(factoryPlatformInterface.getAppId());//app id
        adUnionReqData.setTimeout(timedOut);

        adUnionReqData.setAd_count(remainingCount);
        // Each branch maps the factory platform to its request node type and placement id.
        // ADBRIGHT uses the slot's ab placement id; the others use their entry in the slot's union
        // placement map.
        if (factoryPlatformInterface.getPlatform().equals(PlatformType.ADBRIGHT)) {//广告主
            adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeABRequest.getNodeType());//联盟类型

            adUnionReqData.setUnionPlacementId(adSlot.getAbPlatformId());//联盟放置ID

            adRequestInfo.setPlatform(AdPlatform.kABPlatform);
            adRequestInfo.setPlacementId(adSlot.getAbPlatformId());

            nodeType = StringDecoder.decode(new byte[]{}, "");
            placementId = adSlot.getAbPlatformId();
            // The AB timeout is logged in seconds for every ad type, e.g. 3000 ms as 3.0. The
            // other platforms log theirs only for splash ads with a positive timeout.
            timeoutText = (adSlot.getABTimeout() / 1000.0) + StringDecoder.decode(new byte[]{}, "");

        } else if (factoryPlatformInterface.getPlatform().equals(PlatformType.GDT)) {//优量汇
            adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeGDTRequest.getNodeType());
            adUnionReqData.setUnionPlacementId(adSlot.getUnionPlacementMap().get(AdPlatform.kGDTPlatform));

            adRequestInfo.setPlatform(AdPlatform.kGDTPlatform);
            adRequestInfo.setPlacementId(adSlot.getUnionPlacementMap().get(AdPlatform.kGDTPlatform));

            nodeType = StringDecoder.decode(new byte[]{}, "");
            placementId = adSlot.getUnionPlacementMap().get(AdPlatform.kGDTPlatform);
            timeoutText = "";
            if( adType == AdType.SPLASH_AD.getAdType() && adSlot.getGDTTimeout()>0){
                timeoutText = (adSlot.getGDTTimeout() / 1000.0) + StringDecoder.decode(new byte[]{}, "");
            }

        } else if (factoryPlatformInterface.getPlatform().equals(PlatformType.TT)) {//穿山甲
            adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeTTRequest.getNodeType());
            adUnionReqData.setUnionPlacementId(adSlot.getUnionPlacementMap().get(AdPlatform.kTTPlatform));

            adRequestInfo.setPlatform(AdPlatform.kTTPlatform);
            adRequestInfo.setPlacementId(adSlot.getUnionPlacementMap().get(AdPlatform.kTTPlatform));

            nodeType = StringDecoder.decode(new byte[]{}, "");
            placementId = adSlot.getUnionPlacementMap().get(AdPlatform.kTTPlatform);
            timeoutText = "";
            if( adType == AdType.SPLASH_AD.getAdType() && adSlot.getTTTimeout()>0){
                timeoutText = (adSlot.getTTTimeout() / 1000.0) + StringDecoder.decode(new byte[]{}, "");
            }

        } else if (factoryPlatformInterface.getPlatform().equals(PlatformType.BD)) {//百度
            adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeBaiduRequest.getNodeType());
            adUnionReqData.setUnionPlacementId(adSlot.getUnionPlacementMap().get(AdPlatform.kBDPlatform));

            adRequestInfo.setPlatform(AdPlatform.kBDPlatform);
            adRequestInfo.setPlacementId(adSlot.getUnionPlacementMap().get(AdPlatform.kBDPlatform));

            nodeType = StringDecoder.decode(new byte[]{}, "");
            placementId = adSlot.getUnionPlacementMap().get(AdPlatform.kBDPlatform);
            timeoutText = "";
            if( adType == AdType.SPLASH_AD.getAdType() && adSlot.getBDTimeout()>0){
                timeoutText = (adSlot.getBDTimeout() / 1000.0) + StringDecoder.decode(new byte[]{}, "");
            }

        } else if (factoryPlatformInterface.getPlatform().equals(PlatformType.KS)) {//快手
            adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeKSRequest.getNodeType());
            adUnionReqData.setUnionPlacementId(adSlot.getUnionPlacementMap().get(AdPlatform.kKSPlatform));

            adRequestInfo.setPlatform(AdPlatform.kKSPlatform);
            adRequestInfo.setPlacementId(adSlot.getUnionPlacementMap().get(AdPlatform.kKSPlatform));

            nodeType = StringDecoder.decode(new byte[]{}, "");
            placementId = adSlot.getUnionPlacementMap().get(AdPlatform.kKSPlatform);
            timeoutText = "";
            if( adType == AdType.SPLASH_AD.getAdType() && adSlot.getKSTimeout()>0){
                timeoutText = (adSlot.getKSTimeout() / 1000.0) + StringDecoder.decode(new byte[]{}, "");
            }
        }

        // nodeChain grows by one node type per requested platform and appears in the final step.
        if(StringUtils.isEmpty(nodeChain)){
            nodeChain = nodeType + StringDecoder.decode(new byte[]{}, "");
        } else {
            nodeChain += nodeType + StringDecoder.decode(new byte[]{}, "");
        }

        // The node is added to the shared record, which reportRequest later sends and empties.
        requestRecord.addAdUnionReqData(adUnionReqData);
        adRequestInfo.setRequestRecord(requestRecord);

        stageStartTime = System.currentTimeMillis();
        if (adSlot.getContext() != null) {
            deviceUid = ABAdSDK.getDeviceUid(adSlot.getContext());
        }

        // The header line is written only once, on the first request, with the flow id, the device
        // uid and the first requested count.
        if(StringUtils.isEmpty(processInfo)) {
            processInfo = StringDecoder.decode(new byte[]{}, "") + adRequestInfo.getFlowUniqueId() + StringDecoder.decode(new byte[]{}, "") + deviceUid + StringDecoder.decode(new byte[]{}, "") + remainingCount + "\n";
        }

        // Each request adds a step with its node type, app id, placement id and start time,
        // followed by the timeout text when there is one.
        processInfo += (sequence++) + StringDecoder.decode(new byte[]{}, "") + nodeType + StringDecoder.decode(new byte[]{}, "") + appId + StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + stageStartTime;
        if(!StringUtils.isEmpty(timeoutText)){
            processInfo = processInfo + StringDecoder.decode(new byte[]{}, "") + timeoutText + StringDecoder.decode(new byte[]{}, "");
        } else {
            processInfo += StringDecoder.decode(new byte[]{}, "");
        }

        // Subclass hook that performs the platform call. The result is processed when the callback
        // returned by getFetchCallback is invoked.
        doRequest(adInternalFactory, remainingCount, adSlot, adRequestInfo);
    }

    /**
     * 以失败结束本次请求：上报流程并回调失败
     */
    private void reportFailure(int errorCode, String errorValue, AdReportRequest requestRecord) {
        // Appends the end step, adds an end node with no ad, sends and empties the record, then
        // hands the trace to onLoadFail. Elapsed time is measured from startMillis. The configured
        // total is printed in whole seconds, e.g. 3500 ms as 3.
        stageEndTime = System.currentTimeMillis();

        processInfo += (sequence++) + StringDecoder.decode(new byte[]{}, "") + errorCode + StringDecoder.decode(new byte[]{}, "") + errorValue + StringDecoder.decode(new byte[]{}, "") + nodeChain + StringDecoder.decode(new byte[]{}, "") + stageEndTime + StringDecoder.decode(new byte[]{}, "") + (totalTimeout / 1000) + StringDecoder.decode(new byte[]{}, "") + (stageEndTime - startMillis) + StringDecoder.decode(new byte[]{}, "");

        AdReportRequest.AdUnionReqData adUnionReqData = new AdReportRequest.AdUnionReqData();
        adUnionReqData.setStartTime(requestStartTime);//流程开始时间
        adUnionReqData.setEndTime(System.currentTimeMillis() + "");
        adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeEnd.getNodeType());

        adUnionReqData.setErrorCode(errorCode);
        adUnionReqData.setErrorStr(errorValue);

        adUnionReqData.setGetAd(false);
        adUnionReqData.setTimeout(timedOut);
        adUnionReqData.setCanShow(false);
        adUnionReqData.setAd_count(0);
        adUnionReqData.setProcess_info(processInfo);
        requestRecord.addAdUnionReqData(adUnionReqData);

        // The record is sent before the caller is told, so the flow report includes the end node.
        reportRequest(requestRecord);

        AdExtraVo adInfoVo = new AdExtraVo();
        adInfoVo.setAdProcessInfo(processInfo);
        callback.onLoadFail(errorCode, errorValue, adInfoVo);
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + processInfo, false);
    }

    /**
     * Logs the record and each node, sends it through reportFlow, then clears the node list so the
     * next send carries only nodes added afterwards.
     */
    private void reportRequest(AdReportRequest requestRecord) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + requestRecord.getABSDKVersion() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getTTSDKVersion() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getGDTSDKVersion() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getBDSDKVersion() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getKSSDKVersion() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getFirstTime() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getPlacementId() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getAdType() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getTotalTimeout() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getAbTimeout() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getGdtTimeout() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getTtTimeout() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getBdTimeout() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getKsTimeout() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getFlowUniqueId() + "\n", true);
        int i = 0;
        for (i = 0; i < requestRecord.getABAdUnionReqDataList().size(); i++) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).getStartTime() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).getEndTime() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).getErrorStr() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).getErrorCode() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).getPlatformType() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).getUnionAppId() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).getUnionPlacementId() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).getNodeType() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).isCanShow() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).isTimeout() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).getAd_count() + StringDecoder.decode(new byte[]{}, "") + requestRecord.getABAdUnionReqDataList().get(i).isGetAd() + "\n" , true);
        }
        reportHelper.reportFlow(requestRecord);

        // Because the list is cleared after reportFlow, deliverAds only finds nodes added since
        // the previous send when it matches a platform.
        requestRecord.getABAdUnionReqDataList().clear();
    }

    /**
     * 统一处理各平台的拉取结果（核心调度逻辑）
     */
    private void onFetchResult(List ads, int code, String message, boolean success, AdRequestInfo adRequestInfo) {
        // Handles every platform result. It records a response node and a trace step, then routes
        // by phase: the first response (inFlight) decides whether to continue, and later ones feed
        // batch pooling or serial review. A result arriving after the timeout is recorded and
        // reported but never added to successAds.
        currentRequest = adRequestInfo;
        if (ads != null) {
            allAds.addAll(ads);
        }
        // Listeners are bound before any routing, so even ads discarded after a timeout get them.
        bindAdListeners(ads, adRequestInfo);

        // The impression queue is chosen only on the first response. A frequency-capped placement
        // gets a fresh queue from FactoryBuilder; any other placement gets an empty deque.
        if (inFlight) {
            requestRecord.setFlowUniqueId(adRequestInfo.getFlowUniqueId());
            if (adRequestInfo != null && adRequestInfo.getImpressionConfig() != null && adRequestInfo.getImpressionConfig().isImpressionFlag()) {
                //修改排序状态
                AbAdConfigManager.getInstance().updateFrequencySortList(adRequestInfo.getPlacementId());
                //使用频控后的平台池
                impressionFactories = FactoryBuilder.createFactoriesForPlacement(adRequestInfo.getAbPlacementId(), adSlot.getUnionPlacementMap());
                // Concatenates ordinals without separators for the trace, e.g. sortList [2, 1, 3]
                // becomes "213".
                String sortString = "";
                for (int j = 0; j < sortList.size(); j++) {
                    sortString += String.valueOf(sortList.get(j));
                }
                LogUtils.e(sortString,true);
                adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, "") + sortString);
            } else {
                impressionFactories = new ArrayDeque();
            }
        }

        stageEndTime = System.currentTimeMillis();
        if (adRequestInfo.getPlatform().ordinal() == AdPlatform.kABPlatform.ordinal()) {
            nodeType = StringDecoder.decode(new byte[]{}, "");
        } else if (adRequestInfo.getPlatform().ordinal() == AdPlatform.kGDTPlatform.ordinal()) {
            nodeType = StringDecoder.decode(new byte[]{}, "");
        } else if (adRequestInfo.getPlatform().ordinal() == AdPlatform.kTTPlatform.ordinal()) {
            nodeType = StringDecoder.decode(new byte[]{}, "");
        } else if (adRequestInfo.getPlatform().ordinal() == AdPlatform.kBDPlatform.ordinal()) {
            nodeType = StringDecoder.decode(new byte[]{}, "");
        } else if (adRequestInfo.getPlatform().ordinal() == AdPlatform.kKSPlatform.ordinal()) {
            nodeType = StringDecoder.decode(new byte[]{}, "");
        }

        // A success step adds the end time and the elapsed time since stageStartTime; a failure
        // step also adds the code and message.
        if (success) {
            processInfo += (sequence++) + StringDecoder.decode(new byte[]{}, "") + nodeType + StringDecoder.decode(new byte[]{}, "") + stageEndTime + StringDecoder.decode(new byte[]{}, "") + (stageEndTime - stageStartTime) + StringDecoder.decode(new byte[]{}, "");
        } else {
            processInfo += (sequence++) + StringDecoder.decode(new byte[]{}, "") + nodeType + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + message + StringDecoder.decode(new byte[]{}, "") + stageEndTime + StringDecoder.decode(new byte[]{}, "") + (stageEndTime - stageStartTime) + StringDecoder.decode(new byte[]{}, "");
        }

        AdReportRequest.AdUnionReqData adUnionReqData = new AdReportRequest.AdUnionReqData();
        adUnionReqData.setEndTime(System.currentTimeMillis() + "");
        Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + System.currentTimeMillis());
        adUnionReqData.setTimeout(timedOut);
        adUnionReqData.setErrorCode(code);
        adUnionReqData.setErrorStr(message);

        adUnionReqData.setUnionPlacementId(currentRequest.getUnionPlacementId());

        if(ads!= null){
            adUnionReqData.setAd_count(ads.size());
        }
        // Only the ADBRIGHT response can be marked showable, and only when it is the first
        // response and returned ads.
        if (currentRequest.getPlatform() == AdPlatform.kABPlatform) {//对己平台
            adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeABResponse.getNodeType());//联盟类型
            adUnionReqData.setUnionAppId(AbAdConfigManager.getInstance().getAbAppid());
            adUnionReqData.setUnionPlacementId(currentRequest.getAbPlacementId());
            adUnionReqData.setPlatformType(PlatformType.ADBRIGHT.getPlatformType() + "");

            if (inFlight && ads != null && ads.size() > 0) {
                adUnionReqData.setCanShow(true);
            }
        } else if (currentRequest.getPlatform() == AdPlatform.kGDTPlatform) {//优量汇
            adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeGDTResponse.getNodeType());//联盟类型
            adUnionReqData.setUnionAppId(AbAdConfigManager.getInstance().getGdtId());
            adUnionReqData.setPlatformType(PlatformType.GDT.getPlatformType() + "");
        } else if (currentRequest.getPlatform() == AdPlatform.kTTPlatform) {//穿山甲
            adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeTTResponse.getNodeType());//联盟类型
            adUnionReqData.setUnionAppId(AbAdConfigManager.getInstance().getTtAppId());
            adUnionReqData.setPlatformType(PlatformType.TT.getPlatformType() + "");
        } else if (currentRequest.getPlatform() == AdPlatform.kBDPlatform) {//百度
            adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeBaiduResponse.getNodeType());//联盟类型
            adUnionReqData.setUnionAppId(AbAdConfigManager.getInstance().getBdAppId());
            adUnionReqData.setPlatformType(PlatformType.BD.getPlatformType() + "");
        } else if (currentRequest.getPlatform() == AdPlatform.kKSPlatform) {//快手
            adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeKSResponse.getNodeType());//联盟类型
            adUnionReqData.setUnionAppId(AbAdConfigManager.getInstance().getKsAppId());
            adUnionReqData.setPlatformType(PlatformType.KS.getPlatformType() + "");
        }

        // 返回的 ads 不为空才算拿到广告
        if (ads != null && ads.size() > 0) {
            adUnionReqData.setGetAd(true);
        } else {
            adUnionReqData.setGetAd(false);
        }
        requestRecord.addAdUnionReqData(adUnionReqData);

        // Results after the first are kept as separate batches, and tryNextFactory compares their
        // count with the remaining impression count. batchDone counts every such result, including
        // empty or failed ones.
        if (!inFlight && ads != null) {
            reportedBatches.add(ads);
        }
        if (!inFlight) {
            batchDone++;
        }

        // After the timeout nothing is merged or continued. The record is flushed, and the late
        // ads are only reported through reportAdSource.
        if (timedOut) {
            reportRequest(requestRecord);
            stopTimer();
            reportAdSource(ads, success, adRequestInfo);
            LogUtils.e(getLogTag(), StringDecoder.decode(new byte[]{}, "") + success, true);
            return;
        }

        LogUtils.e(getLogTag(), StringDecoder.decode(new byte[]{}, "") + success + StringDecoder.decode(new byte[]{}, "") + inFlight + "    " + (success ? StringDecoder.decode(new byte[]{}, "") + ads.size() : ""), true);

        // Failure reasons accumulate across platforms and appear in the final no-ad message.
        if (!success) {
            failReason += code + StringDecoder.decode(new byte[]{}, "") + message + StringDecoder.decode(new byte[]{}, "");
        }

        // First response: clearing inFlight here makes every later result take the else branch.
        if (inFlight) {

            inFlight = false;
            if (success) {
                hasResponded = true;
                successAds.addAll(ads);
            }

            // A failed first request restores the full count, and a successful one subtracts what
            // arrived. With adCount 3 and 1 ad, 2 are still needed. With 3 or more ads, the count
            // reaches 0 or below and the run ends at once.
            if (success) {
                remainingCount -= ads.size();
            } else {
                remainingCount = adCount;
            }

            // Batch mode hands over to requestNextBatch, which fires whatever is queued; serial
            // mode asks the next factory.
            if (remainingCount > 0) {
                //数量不够，继续请求下一个平台
                if (batchMode) {
                    requestNextBatch(code, message, adRequestInfo);
                } else {
                    tryNextFactory(code, message, adRequestInfo);
                }
            } else {
                stopTimer();
                deliverAds(successAds);
            }
        } else {
            // resultCount is set on the node for the platform of the first returned ad.
            // sourcePlatformOrdinal gives -1 for non-ad objects, which matches no node.
            if (!nodeStats.isEmpty() && success) {
                int platformId = sourcePlatformOrdinal(ads.get(0));
                for (AdUnionReqData node : nodeStats) {
                    if (node.platformOrdinal == platformId) {
                        node.resultCount = ads.size();
                        break;
                    }
                }
            }
            // Batch mode only pools ads here. Review and delivery happen once requestNextBatch
            // sees that every request has returned.
            if (success && batchMode) {
                successAds.addAll(ads);
            }
            if (batchMode) {
                requestNextBatch(code, message, adRequestInfo);
            } else {
                // Serial mode: ads that produce report data go to reportedAds and are sent for
                // review. If neither persisted flag is set and the channel's review flag is true,
                // they are merged into successAds at once, and the next platform is requested
                // without waiting for the verdict.
                if (success) {
                    List<ABReportData> fetchedAds = buildReportDataList(ads, unionPlacementMap, abPlacementId);

                    if (fetchedAds != null && fetchedAds.size() > 0) {
                        reportedAds.addAll(ads);
                        boolean status = true;
                        // A null map and a missing key both count as true.
                        if(methodMap != null){
                            if(methodMap.get(""+currentRequest.getPlatform().ordinal())!= null){
                                status = (boolean) methodMap.get(""+currentRequest.getPlatform().ordinal());
                            } else {
                                status = true;
                            }
                        }

                        Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")+rejectRule+"    "+reviewRejectUnion+"   "+status);
                        if(!rejectRule && !reviewRejectUnion && status) {
                            //无需审查时直接整合广告
                            if(reportedAds.size() >0) {
                                successAds.addAll(reportedAds);
                                // successCount rises by one per merged batch, not per ad, on the
                                // node for the first ad's platform.
                                int platformId = sourcePlatformOrdinal(reportedAds.get(0));
                                for (AdUnionReqData node : nodeStats) {
                                    if (node.platformOrdinal == platformId) {
                                        node.successCount =node.successCount+ 1;
                                        break;
                                    }
                                }
                            }
                            reportedAds.clear();

                            // Recomputed from the merged total, e.g. adCount 3 with 2 ads
                            // collected leaves 1 to ask for next.
                            remainingCount = adCount - successAds.size();
                            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + remainingCount, true);
                            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + successAds.size(), true);
                            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")+System.currentTimeMillis());

                            processInfo += (sequence++) + StringDecoder.decode(new byte[]{}, "") + rejectRule + StringDecoder.decode(new byte[]{}, "") + reviewRejectUnion + StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + System.currentTimeMillis() + "\n";
                            tryNextFactory(AdConstants.NO_AD_CODE, AdConstants.NO_AD_MSG, adRequestInfo);
                        }
                        // The review data is sent in both cases. When no review wait was needed,
                        // response returns early on the same condition, so the verdicts only add
                        // trace entries.
                        sendReport(reportHelper, fetchedAds, adRequestInfo);
                    } else {
                        // No report data could be built, so the result is treated like a miss and
                        // the next factory is tried.
                        tryNextFactory(code, message, adRequestInfo);
                    }
                } else {
                    tryNextFactory(code, message, adRequestInfo);
                }
            }
        }
    }


    /**
     * 信息监听
     * */
    private void bindAdListeners(List ads, AdRequestInfo adRequestInfo){
            // Binds the reporting listener that matches each ad's type. The checks run in a fixed
            // order and the first matching interface wins; an ad of none of these types gets no
            // listener.
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    if(ads.get(i) instanceof ABRewardVideoAd){
                        ReportHelper.bindListener((ABRewardVideoAd) ads.get(i), adSlot.getUniqueId(),adSlot.getAbPlatformId(), adRequestInfo);
                    } else
                    if(ads.get(i) instanceof ABSplashAd){
                        ReportHelper.bindListener((ABSplashAd) ads.get(i), adSlot.getUniqueId(),adSlot.getAbPlatformId(), adRequestInfo);
                    } else
                    if(ads.get(i) instanceof ABInterstitialAd){
                        ReportHelper.bindListener((ABInterstitialAd) ads.get(i), adSlot.getUniqueId(),adSlot.getAbPlatformId(), adRequestInfo);
                    } else
                    if(ads.get(i) instanceof ABBannerAd){
                        ReportHelper.bindListener((ABBannerAd) ads.get(i), adSlot.getUniqueId(),adSlot.getAbPlatformId(), adRequestInfo);
                    }  else
                    if(ads.get(i) instanceof ABFullScreenVideoAd){
                        ReportHelper.bindListener((ABFullScreenVideoAd) ads.get(i), adSlot.getUniqueId(),adSlot.getAbPlatformId(), adRequestInfo);
                    }  else
                    if(ads.get(i) instanceof ABNativeExpressAd){
                        ReportHelper.bindListener((ABNativeExpressAd) ads.get(i), adSlot.getUniqueId(),adSlot.getAbPlatformId(), adRequestInfo);
                    }  else
                    if(ads.get(i) instanceof ABNativeAd){
                        ReportHelper.bindListener((ABNativeAd) ads.get(i), adSlot.getUniqueId(),adSlot.getAbPlatformId(), adRequestInfo);
                    }
                }
            }
    }

    // 超时之后才返回的广告的上报
    private void reportAdSource(List ads, boolean success, AdRequestInfo adRequestInfo) {
        // Runs only after the timeout. A successful late result from a non-first request is
        // reported as a timeout waterfall entry: at once in serial mode, or pooled in batch mode
        // until expectedBatchCount equals batchDone.
        if (success && ads.size() > 0) {
            if (!inFlight) {
                // Replaces the accumulated reasons with a decoded constant for the timeout report.
                failReason = StringDecoder.decode(new byte[]{}, "");
                // 成功拿到某广告商广告后，但因超时而废弃，需要上报
                Object baseAd = ads.get(0);
                if (baseAd instanceof BaseAttributeInterface) {
                    BaseAttributeInterface attribute = (BaseAttributeInterface) baseAd;
                    String unionPlacementId = attribute.unionPlacementId();
                    int adSource = attribute.getAdSourcePlatform().ordinal();
                    String unionAppId = "";
                    if(unionAppIdMap != null){
                        unionAppId =  unionAppIdMap.get(adSource);
                    }

                    if (batchMode) {//批量请求，等全部返回后统一上报
                        unionAppIds.add(unionAppId);
                        unionPlacementIds.add(unionPlacementId);
                        platformTypes.add("" + adSource);
                    } else {//串行请求，直接上报
                        LogUtils.e(StringDecoder.decode(new byte[]{}, ""), true);
                        List unionPlacementIds = new ArrayList();
                        unionPlacementIds.add(unionPlacementId);
                        List unionAppIds = new ArrayList();
                        unionAppIds.add(unionAppId);
                        List platformTypes = new ArrayList();
                        platformTypes.add("" + adSource);
                        reportHelper.requestWaterfall(abPlacementId, unionPlacementIds, unionAppIds, AdResultType.TIME_OUT.getResultType() + "", failReason, platformTypes, adRequestInfo);
                    }
                }
            }
        }
        // 并行模式在所有请求都收到后需要上报
        if (batchMode && expectedBatchCount == batchDone) {
            // batchDone also counts results that came before the timeout, so the pooled report
            // fires on whichever late result brings it up to the dispatched count. With three
            // concurrent requests, it fires on the third.
            LogUtils.e(StringDecoder.decode(new byte[]{}, ""), true);
            reportHelper.requestWaterfall(abPlacementId, unionPlacementIds, unionAppIds, AdResultType.TIME_OUT.getResultType() + "", failReason, platformTypes, adRequestInfo);
        }
    }

    /**
     * 继续请求下一个平台（梯队逻辑核心）
     */
    private void tryNextFactory(int code, String message, AdRequestInfo adRequestInfo) {
        // Picks the next platform or ends the run. It continues only while successAds is below
        // adCount and the active queue is non-empty; otherwise finishRequest delivers or fails. A
        // timed-out run does nothing, because the timer has already ended it.
        if (timedOut) return;

        boolean isImpression = false;
        //根据是否需要进行频控过滤
        if(adRequestInfo != null && adRequestInfo.getImpressionConfig() != null){
            isImpression = adRequestInfo.getImpressionConfig().isImpressionFlag();
        }

        // Frequency-capped runs draw from impressionFactories, built on the first response; all
        // other runs draw from factoryQueue.
        boolean isEmptyFactoryQueue = false;
        if(isImpression) {//频控队列
            isEmptyFactoryQueue = impressionFactories.isEmpty();
        } else {//正常队列
            isEmptyFactoryQueue = factoryQueue.isEmpty();
        }

        if (successAds.size() < adCount && !isEmptyFactoryQueue) {//广告还不够，且还有可请求的平台
            if (isImpression) {//频控路线
                if (impressionFactories.size() > 0) {
                    // When impressions remain, the run ends early once the number of later result
                    // batches equals the remaining total, e.g. 2 impressions left and 2 batches
                    // received. A remaining total of 0 also ends it, but only after one factory
                    // has been dequeued.
                    if (adRequestInfo.hasRemainImpression()) {
                        int remainImpressionCount = adRequestInfo.getImpressionConfig().getTotalRemainImpressionCount();//剩余总展示数
                        if (remainImpressionCount > 0 && remainImpressionCount == reportedBatches.size()) {//返回次数已达剩余展示数，结束请求
                            stopTimer();
                            if (successAds.size() > 0) {
                                adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, "") + successAds.size());
                                deliverAds(successAds);
                            } else {
                                reportFailure(AdConstants.IMPRESSION_NO_AD_CODE, AdConstants.IMPRESSION_NO_AD_MSG, requestRecord);
                                LogUtils.e(getLogTag(), StringDecoder.decode(new byte[]{}, ""), true);
                            }

                        } else {
                            // The factory is removed and its node recorded before the zero check
                            // below, so that factory is used up even when no request is sent.
                            ABAdInternalFactory adInternalFactory = impressionFactories.removeFirst();
                            AdUnionReqData node = createNode(adInternalFactory);
                            if (node != null) {
                                nodeStats.add(node);
                            }

                            if (remainImpressionCount == 0) {
                                // 剩余展示数为 0，结束请求
                                stopTimer();
                                if (successAds.size() > 0) {
                                    String traceText = "";
                                    for (int i = 0; i < successAds.size(); i++) {
                                        traceText += successAds.get(i).getClass() + "\t";
                                    }
                                    adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, "") + successAds.size() + StringDecoder.decode(new byte[]{}, "") + traceText);
                                    deliverAds(successAds);
                                } else {
                                    adRequestInfo.setTraceText(""+adRequestInfo.getTraceText());
                                    reportFailure(AdConstants.IMPRESSION_NO_AD_CODE, AdConstants.IMPRESSION_NO_AD_MSG, requestRecord);
                                    LogUtils.e(getLogTag(), StringDecoder.decode(new byte[]{}, ""), true);
                                }
                                return;
                            }

                            ABFactoryPlatformInterface factoryItem = (ABFactoryPlatformInterface) adInternalFactory;
                            int ADPlatform = factoryItem.getPlatform().getPlatformType();
                            int timeCount = 0;
                            // Scans every record for this platform's count. If several records
                            // name it, the last one wins; 0 means there is no record.
                            for (int i = 0; i < adRequestInfo.getImpressionRecords().size(); i++) {
                                Map<Integer, Integer> map = adRequestInfo.getImpressionRecords().get(i);
                                for (Map.Entry<Integer, Integer> item : map.entrySet()) {
                                    if (ADPlatform == item.getKey()) {
                                        // 对应 platform 的展示数
                                        timeCount = item.getValue();
                                    }
                                }
                            }

                            // 请求数取 剩余请求数 与 平台展示数/剩余总展示数 中的较小者
                            if (timeCount > 0) {
                                // The requested count is the smallest of remainingCount, the
                                // platform count and the remaining total. Examples: need 3,
                                // platform 2, total 5 asks for 2; need 3, platform 4, total 2 asks
                                // for 2; need 1, platform 4, total 5 asks for 1.
                                if (timeCount <= remainImpressionCount) {
                                    if (timeCount >= remainingCount) {
                                        adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, "") + String.valueOf(adInternalFactory.getClass()) + StringDecoder.decode(new byte[]{}, "") + remainingCount + StringDecoder.decode(new byte[]{}, ""));
                                        requestFromFactory(adInternalFactory, remainingCount, adSlot, adRequestInfo);
                                    } else {
                                        adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, "") + String.valueOf(adInternalFactory.getClass()) + StringDecoder.decode(new byte[]{}, "") + timeCount + StringDecoder.decode(new byte[]{}, ""));
                                        requestFromFactory(adInternalFactory, timeCount, adSlot, adRequestInfo);
                                    }
                                    LogUtils.d(getRequestKey() + StringDecoder.decode(new byte[]{}, ""), false);
                                } else {
                                    LogUtils.d(getRequestKey() + StringDecoder.decode(new byte[]{}, ""), false);
                                    if (remainImpressionCount >= remainingCount) {
                                        adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, "") + String.valueOf(adInternalFactory.getClass()) + StringDecoder.decode(new byte[]{}, "") + remainingCount + StringDecoder.decode(new byte[]{}, ""));
                                        requestFromFactory(adInternalFactory, remainingCount, adSlot, adRequestInfo);
                                    } else {
                                        adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, "") + String.valueOf(adInternalFactory.getClass()) + StringDecoder.decode(new byte[]{}, "") + remainImpressionCount + StringDecoder.decode(new byte[]{}, ""));
                                        requestFromFactory(adInternalFactory, remainImpressionCount, adSlot, adRequestInfo);
                                    }
                                }
                            } else {
                                // 该平台没有展示记录时，按剩余总展示数请求
                                if (remainImpressionCount >= remainingCount) {
                                    // Without a platform count, the request is min(remainingCount,
                                    // remaining total): need 3 with 5 left asks for 3, and need 3
                                    // with 2 left asks for 2.
                                    adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, "") + String.valueOf(adInternalFactory.getClass()) + StringDecoder.decode(new byte[]{}, "") + remainingCount + StringDecoder.decode(new byte[]{}, ""));
                                    requestFromFactory(adInternalFactory, remainingCount, adSlot, adRequestInfo);
                                } else {
                                    adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, "") + String.valueOf(adInternalFactory.getClass()) + StringDecoder.decode(new byte[]{}, "") + remainImpressionCount + StringDecoder.decode(new byte[]{}, ""));
                                    requestFromFactory(adInternalFactory, remainImpressionCount, adSlot, adRequestInfo);
                                }
                            }

                        }

                    } else { //没有剩余展示，结束请求
                        // No impressions remain: stop, then deliver what was collected or fail
                        // with the impression no-ad code.
                        stopTimer();
                        if (successAds.size() > 0) {
                            String traceText = "";
                            for (int i = 0; i < successAds.size(); i++) {
                                traceText += successAds.get(i).getClass()+"\t";
                            }
                            adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, "") + successAds.size() + StringDecoder.decode(new byte[]{}, "") + traceText);
                            deliverAds(successAds);
                        } else {
                            adRequestInfo.setTraceText(""+adRequestInfo.getTraceText());
                            reportFailure(AdConstants.IMPRESSION_NO_AD_CODE, AdConstants.IMPRESSION_NO_AD_MSG, requestRecord);
                            LogUtils.e(getLogTag(), StringDecoder.decode(new byte[]{}, ""), true);
                        }
                    }
                }

            } else {//按正常队列顺序请求
                // Normal path: the next factory's node is recorded with the current
                // remainingCount, and the platform is asked for that many ads.
                ABAdInternalFactory adInternalFactory = factoryQueue.removeFirst();
                AdUnionReqData node = createNode(adInternalFactory);
                if (node != null) {
                    nodeStats.add(node);
                }
                LogUtils.d(getRequestKey() + StringDecoder.decode(new byte[]{}, ""), false);
                requestFromFactory(adInternalFactory, remainingCount, adSlot, adRequestInfo);
                adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, ""));
            }

        } else {//请求结束
            finishRequest( adRequestInfo);
        }
    }

    private void finishRequest(AdRequestInfo adRequestInfo) {
        // Ends a run that has run out of factories or filled adCount. With no ads, a review
        // rejection seen earlier selects the refused result; otherwise the no-ad result carries
        // the accumulated reasons. Union stats are reported in every case.
        stopTimer();
        if (callback != null) {
            if (successAds.size() > 0) {
                adRequestInfo.setTraceText(adRequestInfo.getTraceText() + StringDecoder.decode(new byte[]{}, "") + successAds.size());
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + System.currentTimeMillis());
                deliverAds(successAds);
            } else {
                // refusedCount is raised in response when a review wait was required and a
                // platform's first verdict was false.
                if (refusedCount > 0) {
                    failReason = StringDecoder.decode(new byte[]{}, "");
                    reportHelper.requestWaterfall(abPlacementId, unionPlacementIdList, unionAppIdList, AdResultType.REFUSED_AD.getResultType() + "", failReason, platformTypeList, adRequestInfo);
                    reportFailure(AdConstants.REFUSED_CODE, AdConstants.REFUSED_MSG, requestRecord);
                } else {
                    reportHelper.requestWaterfall(abPlacementId, unionPlacementIdList, unionAppIdList, AdResultType.NOT_AD.getResultType() + "", failReason, platformTypeList, adRequestInfo);
                    reportFailure(AdConstants.NO_AD_CODE, AdConstants.NO_AD_MSG + "" + failReason, requestRecord);
                }
                LogUtils.e(getLogTag(), failReason, true);
            }
        }
        // 瀑布流已完成，上报各渠道代码位和应用标识
        AdReportUtils.reportUnionData(abPlacementId, nodeStats, adRequestInfo);
    }

    /**
     * Batch 模式下请求剩余的全部平台（全部并发），并在全部返回后收尾
     */
    private void requestNextBatch(int code, String message, AdRequestInfo adRequestInfo) {
        // Called after the first response and again for each later batch result. On the first call
        // with a non-empty queue, it fires all factoryQueueSize factories at once. Every call made
        // with an empty queue counts one returned result, and the last one finalises the run.
        ABAdInternalFactory nextFactory = peekFactory();
        // 队列不为空
        if (nextFactory != null) {
            List<ABAdInternalFactory> factories = new ArrayList<>();
            // 全部并发请求，请求的次数等于排期的平台数量
            for (int i = 0; i < factoryQueueSize; i++) {
                // Each iteration peeks to build the node and then removes, so the queue must still
                // hold factoryQueueSize entries; Deque.removeFirst throws NoSuchElementException
                // on an empty deque.
                nextFactory = peekFactory();
                AdUnionReqData node = createNode(nextFactory);
                if (node != null) {
                    nodeStats.add(node);
                }
                attemptCount++;
                factories.add(factoryQueue.removeFirst());
            }
            // attemptCount and expectedBatchCount both equal the number dispatched here;
            // reportAdSource compares the latter with batchDone.
            expectedBatchCount = factories.size();

            for (ABAdInternalFactory f : factories) {
                LogUtils.d(getRequestKey() + StringDecoder.decode(new byte[]{}, ""), false);
                // Every factory is asked for the same remainingCount, so the pool can exceed
                // adCount. The shortlist in response and the trim in deliverAds cap it.
                requestFromFactory(f, remainingCount, adSlot, adRequestInfo);
            }
        } else {
            // If the queue was already empty at the first response, this runs with attemptCount 0
            // and failCount 1, so the run finalises immediately. With three requests dispatched,
            // it finalises on the third result.
            failCount++;// 已返回的平台数
            List<ABReportData> fetchedAds;
            LogUtils.e(getLogTag(), getRequestKey() + StringDecoder.decode(new byte[]{}, "") + attemptCount + StringDecoder.decode(new byte[]{}, "") + failCount, true);
            if (attemptCount <= failCount) {
                stopTimer();
                // The report data covers all pooled ads, first-response ads included. If any
                // exist, they go to review and response delivers. Otherwise any pooled ads are
                // delivered directly, and an empty pool ends in the no-ad failure.
                fetchedAds = buildReportDataList(successAds, unionPlacementMap, abPlacementId);
                LogUtils.e(getLogTag(), getRequestKey() + StringDecoder.decode(new byte[]{}, "") + fetchedAds.size(), true);
                for (int i = 0; i < fetchedAds.size(); i++) {
                    LogUtils.e(getLogTag(), getRequestKey() + StringDecoder.decode(new byte[]{}, "") + fetchedAds.get(i).getPlatform_type(), true);
                }

                if (fetchedAds.size() > 0) {
                    sendReport(reportHelper, fetchedAds, adRequestInfo);
                } else if (successAds != null && successAds.size() > 0) {
                    deliverAds(successAds);
                } else {
                    reportHelper.requestWaterfall(abPlacementId, unionPlacementIdList, unionAppIdList, AdResultType.NOT_AD.getResultType() + "", failReason, platformTypeList, adRequestInfo);
                    reportFailure(AdConstants.NO_AD_CODE, AdConstants.NO_AD_MSG + "" + failReason, requestRecord);
                }
            }
        }
    }

    /**
     * 审核结果回调。
     * <p>
     * serviceType=121：仅记日志
     * serviceType=112：解析 data 中的 List<Boolean>，
     *   - batch 模式：按排序取前 N 个可展示的广告回调
     *   - 串行模式：逐条记录上报结果，需审查时整合可展示的广告并继续请求
     */
    @Override
    public void response(int serviceType, Object data, String message, Object ext) {
        // Review verdicts arrive as a JSON list of booleans in data. Batch mode builds the final
        // list from them and delivers or fails. Serial mode records them, merges approved ads when
        // a review wait was required, and asks the next platform.
        boolean anyCanShow = false;
        if (serviceType == 121) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, ""), true);
            return;
        } else if (serviceType == 112) {

            AdRequestInfo adRequestInfo = null;
            if(ext instanceof AdRequestInfo) {
                adRequestInfo = (AdRequestInfo) ext;
            }

            LogUtils.e(getLogTag(), StringDecoder.decode(new byte[]{}, "") + getRequestKey() + StringDecoder.decode(new byte[]{}, "") + data.toString(), true);

            if(batchMode) {
                Gson gson = new Gson();
                // data is parsed through its toString, so it must render as a JSON array such as
                // [true,false].
                List<Boolean> cans = gson.fromJson(data.toString(), new TypeToken<List<Boolean>>() {
                }.getType());

                // Counts approvals for the log only; the try block keeps a failure here from
                // stopping delivery.
                try {
                    int index = cans.size();
                    int check = 0;
                    Iterator<Boolean> iterator = cans.iterator();
                    while (iterator.hasNext()) {
                        Boolean b = iterator.next();
                        if (b != null && b) {
                            check++;
                        }
                    }
                    LogUtils.e(StringDecoder.decode(new byte[]{}, "") + index + StringDecoder.decode(new byte[]{}, "") + check, false);
                } catch (Exception e) {
                    LogUtils.e(Log.getStackTraceString(e), false);
                }
                // 首次请求拿到的广告优先
                List reportShortList = new ArrayList();
                // The first request's first ad leads the result regardless of review and is
                // removed from successAds. Verdict i is therefore matched to successAds index i as
                // the list stands after that removal.
                if(hasResponded){
                    reportShortList.add(successAds.get(0));
                    successAds.remove( 0 );
                }

                // 可展示的广告
                List canList = new ArrayList();
                // i is bounded by both lists, so when the verdict list is shorter, the later ads
                // are left out.
                for(int i = 0; i < successAds.size() && i < cans.size(); i++){
                    if (cans.get(i)) {
                        canList.add(successAds.get(i));
                    }
                }

                // Fills the result in sortList priority until it reaches adCount. With sortList
                // [2, 1], adCount 2 and one leading ad, an approved ad from platform 2 is added
                // before one from platform 1. The inner break only leaves the inner loop; the
                // outer condition stops the rest.
                for (int i = 0; i < sortList.size() && reportShortList.size() < adCount; i++) {
                    for (int j = 0; j < canList.size(); j++) {
                        if (sourcePlatformOrdinal(canList.get(j)) == sortList.get(i)) {
                            if(reportShortList.size() < adCount ) {
                                reportShortList.add(canList.get(j));
                            } else {
                                // 防止超过拉取条数
                                break;
                            }
                        }
                    }
                }

                // 统计各平台可展示的广告数
                for(int i = 0; i < canList.size(); i++){
                    // successCount counts each approved ad per platform here, whereas the serial
                    // no-wait path counts batches.
                    int orderValue = sourcePlatformOrdinal(canList.get(i));
                    for (AdUnionReqData node : nodeStats) {
                        if (node.platformOrdinal == orderValue) {
                            node.successCount = node.successCount+1;
                            break;
                        }
                    }
                }

                // Union stats are sent here because batch mode ends in this method rather than in
                // finishRequest.
                AdReportUtils.reportUnionData(abPlacementId, nodeStats, adRequestInfo);

                // 是否有可展示的广告
                anyCanShow = false;
                for(Boolean b : cans){
                    if(b != null && b){
                        anyCanShow = true;
                        break;
                    }
                }

                // 没有可展示的广告且首次请求也没拿到广告，按拒绝结束
                if (!anyCanShow && hasResponded == false) {
                    // If the first request succeeded, the leading ad is still delivered below even
                    // with no approvals.
                    failReason = StringDecoder.decode(new byte[]{}, "");
                    reportHelper.requestWaterfall(abPlacementId, unionPlacementIdList, unionAppIdList, AdResultType.REFUSED_AD.getResultType() + "", failReason, platformTypeList, adRequestInfo);
                    reportFailure(AdConstants.REFUSED_CODE, AdConstants.REFUSED_MSG, requestRecord);
                    return;
                }

                // deliverAds applies its adCount trim as well, though the shortlist is already
                // capped.
                deliverAds(reportShortList);
            } else {
                // Serial mode writes one trace node and entry per verdict, but only if
                // reportDataList has at least as many entries as there are verdicts.
                List<Boolean> cans = new Gson().fromJson(data.toString(), new TypeToken<List<Boolean>>(){}.getType());
                if (cans != null && cans.size() > 0 && reportDataList.size() >= cans.size()) {
                    for(int i = 0; i < cans.size(); i++) {
                        Boolean b = cans.get(i);
                        AdReportRequest.AdUnionReqData adUnionReqData1 = new AdReportRequest.AdUnionReqData();
                        adUnionReqData1.setUnionAppId(reportDataList.get(i).getUnion_app_id());
                        adUnionReqData1.setUnionPlacementId(reportDataList.get(i).getUnion_place_id());
                        adUnionReqData1.setPlatformType(reportDataList.get(i).getPlatform_type());
                        adUnionReqData1.setAd_count(1);
                        if (Integer.parseInt(reportDataList.get(i).getPlatform_type()) == PlatformType.GDT.getPlatformType()) {
                            adUnionReqData1.setNodeType(NodeType.AdBrightNodeTypeGDTReportResponse.getNodeType());
                            nodeType = StringDecoder.decode(new byte[]{}, "");
                        } else if (Integer.parseInt(reportDataList.get(i).getPlatform_type()) == PlatformType.TT.getPlatformType()) {
                            adUnionReqData1.setNodeType(NodeType.AdBrightNodeTypeTTReportResponse.getNodeType());
                            nodeType = StringDecoder.decode(new byte[]{}, "");
                        } else if (Integer.parseInt(reportDataList.get(i).getPlatform_type()) == PlatformType.BD.getPlatformType()) {
                            adUnionReqData1.setNodeType(NodeType.AdBrightNodeTypeBaiduReportResponse.getNodeType());
                            nodeType = StringDecoder.decode(new byte[]{}, "");
                        } else if (Integer.parseInt(reportDataList.get(i).getPlatform_type()) == PlatformType.KS.getPlatformType()) {
                            adUnionReqData1.setNodeType(NodeType.AdBrightNodeTypeKSReportResponse.getNodeType());
                            nodeType = StringDecoder.decode(new byte[]{}, "");
                        }
                        adUnionReqData1.setGetAd(true);
                        adUnionReqData1.setCanShow(b);

                        adUnionReqData1.setEndTime(System.currentTimeMillis() + "");
                        adUnionReqData1.setTimeout(timedOut);
                        requestRecord.addAdUnionReqData(adUnionReqData1);


                        stageEndTime = System.currentTimeMillis();
                        String status = b.booleanValue()
                                ? StringDecoder.decode(new byte[]{}, "")
                                : StringDecoder.decode(new byte[]{}, "");
                        processInfo += (sequence++) + StringDecoder.decode(new byte[]{}, "") + nodeType + StringDecoder.decode(new byte[]{}, "") + status + StringDecoder.decode(new byte[]{}, "") + stageEndTime + StringDecoder.decode(new byte[]{}, "") + (stageEndTime - stageStartTime) + StringDecoder.decode(new byte[]{}, "");
                    }
                }

                // Same no-wait test as in onFetchResult. When it holds, the ads were already
                // merged there, so nothing more is done.
                boolean canShow = true;
                if(methodMap.get( "" + currentRequest.getPlatform().ordinal()) != null) {
                    canShow = (boolean) methodMap.get("" + currentRequest.getPlatform().ordinal());
                }

                if(!rejectRule && !reviewRejectUnion && canShow){
                    return;
                }

                if (cans != null && cans.size() > 0) {
                    // 整合审查通过的广告
                    for (int i = 0; i < cans.size(); i++) {
                        // Approved ads are merged by index; verdicts beyond the end of reportedAds
                        // are ignored.
                        if (cans.get(i) && i <= reportedAds.size()-1) {
                            successAds.add(reportedAds.get(i));
                        }
                    }
                }

                if (cans != null && cans.size() > 0){
                    // Only the first verdict decides whether this batch counts as a refusal for
                    // finishRequest.
                    Boolean can = cans.get(0);
                    if(can != null && !can){
                        refusedCount++;
                    }
                }
                // successCount rises once per approved verdict, on the node for the first reported
                // ad's platform.
                if (reportedAds.size() > 0) {
                    int orderValue = sourcePlatformOrdinal(reportedAds.get(0));
                    for (AdUnionReqData node : nodeStats) {
                        if (node.platformOrdinal == orderValue) {
                            for (Boolean cs : cans) {
                                if (cs != null && cs) {
                                    node.successCount =  node.successCount+ 1;
                                }
                            }
                            break;
                        }
                    }
                }
                reportedAds.clear();
                // e.g. adCount 3 with 1 approved ad collected leaves 2.
                remainingCount = adCount - successAds.size();

                LogUtils.e(StringDecoder.decode(new byte[]{}, "") + remainingCount, true);
                LogUtils.e(StringDecoder.decode(new byte[]{}, "") + successAds.size(), true);
                // After a timeout, the record is flushed here and tryNextFactory then returns at
                // once.
                if (timedOut) {
                    reportRequest(requestRecord);
                }
                // 继续请求下一个平台
                tryNextFactory(AdConstants.NO_AD_CODE, AdConstants.NO_AD_MSG, adRequestInfo);
            }
        }
    }

    // 审核请求失败回调
    @Override
    public void fail(int originCode, String error, int serviceType, Object tag, Exception e) {
        // A review call failed: each pending report entry is recorded as not showable, with the
        // error. If no review wait was required, nothing else happens. Otherwise batch mode fails
        // the run, and serial mode drops the pending ads and moves on.
        boolean canShow = true;
        if (serviceType == 121) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, ""), true);
            return;
        } else if(serviceType == 112){
            AdRequestInfo adRequestInfo = null;
            if(tag instanceof AdRequestInfo) {
                adRequestInfo = (AdRequestInfo) tag;
            }

            LogUtils.e(getLogTag(), StringDecoder.decode(new byte[]{}, "") + getRequestKey() + StringDecoder.decode(new byte[]{}, ""), false);

            for (int i = 0; i < reportDataList.size(); i++) {
                AdReportRequest.AdUnionReqData adUnionReqData1 = new AdReportRequest.AdUnionReqData();
                adUnionReqData1.setUnionAppId(reportDataList.get(i).getUnion_app_id());
                adUnionReqData1.setUnionPlacementId(reportDataList.get(i).getUnion_place_id());
                adUnionReqData1.setPlatformType(reportDataList.get(i).getPlatform_type());
                if (Integer.parseInt(reportDataList.get(i).getPlatform_type()) == PlatformType.GDT.getPlatformType()) {
                    adUnionReqData1.setNodeType(NodeType.AdBrightNodeTypeGDTReportResponse.getNodeType());
                } else if (Integer.parseInt(reportDataList.get(i).getPlatform_type()) == PlatformType.TT.getPlatformType()) {
                    adUnionReqData1.setNodeType(NodeType.AdBrightNodeTypeTTReportResponse.getNodeType());
                } else if (Integer.parseInt(reportDataList.get(i).getPlatform_type()) == PlatformType.BD.getPlatformType()) {
                    adUnionReqData1.setNodeType(NodeType.AdBrightNodeTypeBaiduReportResponse.getNodeType());
                } else if (Integer.parseInt(reportDataList.get(i).getPlatform_type()) == PlatformType.KS.getPlatformType()) {
                    adUnionReqData1.setNodeType(NodeType.AdBrightNodeTypeKSReportResponse.getNodeType());
                }
                adUnionReqData1.setCanShow(false);
                adUnionReqData1.setGetAd(true);
                adUnionReqData1.setEndTime(System.currentTimeMillis() + "");
                adUnionReqData1.setTimeout(timedOut);
                // 记录失败原因
                adUnionReqData1.setErrorStr(error);
                adUnionReqData1.setErrorCode(originCode);
                requestRecord.addAdUnionReqData(adUnionReqData1);
            }

            if(methodMap.get( "" + currentRequest.getPlatform().ordinal()) != null) {
                canShow = (boolean) methodMap.get("" + currentRequest.getPlatform().ordinal());
            }

            if(!rejectRule && !reviewRejectUnion && canShow){
                return;
            }

            // Batch mode has no further platforms to try, so the whole run fails with the
            // review-failure code.
            if (batchMode) {
                if (callback != null) {
                    reportFailure(AdConstants.REVIEW_FAIL_CODE, AdConstants.REVIEW_FAIL_MSG, requestRecord);
                }
            } else {
                if (timedOut) {
                    reportRequest(requestRecord);
                }
                // Pending ads are discarded without merging, and the review error code and message
                // are passed on as the miss reason.
                reportedAds.clear();

                // 继续请求下一个平台
                tryNextFactory(originCode, error, adRequestInfo);
            }
        }
    }

    /**
     * Builds a stats node for GDT, TT, BD or KS factories. Any other factory, including ADBRIGHT,
     * gets null and is left out of nodeStats. requestCount holds remainingCount at the time of the
     * call.
     */
    private AdUnionReqData createNode(ABAdInternalFactory adInternalFactory) {
        AdUnionReqData node = null;
        if (adInternalFactory instanceof ABFactoryPlatformInterface && ((ABFactoryPlatformInterface) adInternalFactory).getPlatform() == PlatformType.GDT) {
            node = new AdUnionReqData();
            node.unionAppId = AbAdConfigManager.getInstance().getGdtId();
            node.unionPlacementId = unionPlacementMap.get(AdPlatform.kGDTPlatform);
            node.platformOrdinal = AdPlatform.kGDTPlatform.ordinal();
        } else if (adInternalFactory instanceof ABFactoryPlatformInterface && ((ABFactoryPlatformInterface) adInternalFactory).getPlatform() == PlatformType.TT) {
            node = new AdUnionReqData();
            node.unionAppId = AbAdConfigManager.getInstance().getTtAppId();
            node.unionPlacementId = unionPlacementMap.get(AdPlatform.kTTPlatform);
            node.platformOrdinal = AdPlatform.kTTPlatform.ordinal();
        } else if (adInternalFactory instanceof ABFactoryPlatformInterface && ((ABFactoryPlatformInterface) adInternalFactory).getPlatform() == PlatformType.BD) {
            node = new AdUnionReqData();
            node.unionAppId = AbAdConfigManager.getInstance().getBdAppId();
            node.unionPlacementId = unionPlacementMap.get(AdPlatform.kBDPlatform);
            node.platformOrdinal = AdPlatform.kBDPlatform.ordinal();
        } else if (adInternalFactory instanceof ABFactoryPlatformInterface && ((ABFactoryPlatformInterface) adInternalFactory).getPlatform() == PlatformType.KS) {
            node = new AdUnionReqData();
            node.unionAppId = AbAdConfigManager.getInstance().getKsAppId();
            node.unionPlacementId = unionPlacementMap.get(AdPlatform.kKSPlatform);
            node.platformOrdinal = AdPlatform.kKSPlatform.ordinal();
        }
        if (node != null) {
            node.adType = adType;
            node.requestCount = remainingCount;
        }
        return node;
    }

    /**
     * 最终结果回调给接入方（最多 adCount 条），并上报流程
     */
    private void deliverAds(List ads) {
        // Ends the run with ads: appends the final step, adds an end node, sends the record, then
        // calls onLoadSuccess with at most adCount ads. It is reached from the timer,
        // finishRequest, tryNextFactory, requestNextBatch, onFetchResult and response.
        Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + System.currentTimeMillis());
        stageEndTime = System.currentTimeMillis();
        processInfo += (sequence++) + StringDecoder.decode(new byte[]{}, "") + nodeChain + StringDecoder.decode(new byte[]{}, "") + stageEndTime + StringDecoder.decode(new byte[]{}, "") + (totalTimeout / 1000) + StringDecoder.decode(new byte[]{}, "") + (stageEndTime - startMillis) + StringDecoder.decode(new byte[]{}, "");

        AdReportRequest.AdUnionReqData adUnionReqData = new AdReportRequest.AdUnionReqData();
        adUnionReqData.setStartTime(requestStartTime);//流程开始时间
        adUnionReqData.setEndTime(System.currentTimeMillis() + "");
        adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeEnd.getNodeType());
        adUnionReqData.setGetAd(true);
        adUnionReqData.setTimeout(timedOut);
        adUnionReqData.setProcess_info(processInfo);
        adUnionReqData.setCanShow(true);
        if(ads!=null){
            adUnionReqData.setAd_count(ads.size());
        }

        // When the request key differs from a decoded constant, the end node takes the platform of
        // the first ad and the union ids of the first matching node still in the record since its
        // last send.
        if(ads!= null &&  ads.size() > 0 && !StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(getRequestKey())){
            Object ad = ads.get(0);
            if(ad instanceof BaseAttributeInterface) {
                String adSourcePlatform = String.valueOf(((BaseAttributeInterface) ad).getAdSourcePlatform().ordinal());

                List<AdReportRequest.AdUnionReqData> abAdUnionReqDataList = requestRecord.getABAdUnionReqDataList();
                if(abAdUnionReqDataList != null){
                    for(AdReportRequest.AdUnionReqData unionReqData : abAdUnionReqDataList){
                        if(unionReqData.getPlatformType().equals(adSourcePlatform)){
                            adUnionReqData.setUnionAppId(unionReqData.getUnionAppId());
                            adUnionReqData.setUnionPlacementId(unionReqData.getUnionPlacementId());
                            break;
                        }
                    }
                }
                adUnionReqData.setPlatformType(adSourcePlatform);
            }
        }

        requestRecord.addAdUnionReqData(adUnionReqData);
        reportRequest(requestRecord);

        // A null list becomes an empty one, so the caller always receives a list.
        if (ads == null) {
            ads = new ArrayList<>();
        }

        if (callback != null) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, ""), true);
            LogUtils.w(StringDecoder.decode(new byte[]{}, "") + currentRequest.getTraceText() + StringDecoder.decode(new byte[]{}, ""), false);
            LogUtils.w(StringDecoder.decode(new byte[]{}, ""), true);
            AdExtraVo adInfoVo = new AdExtraVo();
            adInfoVo.setAdProcessInfo(processInfo);
            // More than adCount ads are cut to a subList view, e.g. 5 ads with adCount 2 delivers
            // the first 2.
            if (ads.size() > adCount) {
                callback.onLoadSuccess(ads.subList(0, adCount), adInfoVo);
            } else {
                callback.onLoadSuccess(ads, adInfoVo);
            }

        }
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + processInfo, false);
    }

    private void stopTimer(){
        // timer is set in startRequest only after the flow-switch check, so this requires a run
        // that passed that check.
        timer.stopTimer();
    }

    public ABLogicFetchDataCallback getFetchCallback() {
        // The callback handed to the platform layer; its AdRequestInfo variants feed
        // onFetchResult.
        return fetchCallback;
    }

    private ABLogicFetchDataCallback fetchCallback = new ABLogicFetchDataCallback() {
        @Override
        public void onLoadSuccess(List ads, AdRequestInfo adRequestInfo) {
            // A success carries code 0 and an empty message.
            onFetchResult(ads, 0, "", true, adRequestInfo);
        }

        @Override
        public void onLoadFail(int code, String message, AdRequestInfo adRequestInfo) {
            // A failure passes null ads, and onFetchResult reads ads only behind null or success
            // checks.
            onFetchResult(null, code, message, false, adRequestInfo);
        }

        // The overloads without AdRequestInfo do nothing, so results reported through them are not
        // processed.
        @Override
        public void onLoadFail(int code, String message) {

        }

        @Override
        public void onLoadSuccess(List ads) {

        }
    };

    /**
     * Maps each ad through buildReportData and drops nulls. The result can be shorter than the
     * input, so its indexes need not line up with the ads.
     */
    public List<ABReportData> buildReportDataList(List baseAdList, Map<AdPlatform, String> unionPlacementMap, String abPlacementId) {
        List<ABReportData> reportDataList = new ArrayList<>();
        for (int i = 0; i < baseAdList.size(); i++) {
            ABReportData data = buildReportData(baseAdList.get(i), unionPlacementMap, abPlacementId);
            if (null != data) {
                reportDataList.add(data);
            }
        }
        return reportDataList;
    }

    /**
     * Saves the entries for verdict matching, adds a review-request node and trace entry per
     * entry, then sends them. serviceType 112 replies are handled in response and fail.
     */
    public void sendReport(final AdManager autoReportHelper, List<ABReportData> buildReportData, AdRequestInfo adRequestInfo) {
        reportDataList.clear();
        reportDataList.addAll(buildReportData);
        for(int i = 0; i < buildReportData.size(); i++){
            AdReportRequest.AdUnionReqData adUnionReqData = new AdReportRequest.AdUnionReqData();
            adUnionReqData.setStartTime(System.currentTimeMillis() + "");
            adUnionReqData.setUnionAppId(buildReportData.get(i).getUnion_app_id());
            adUnionReqData.setUnionPlacementId(buildReportData.get(i).getUnion_place_id());
            adUnionReqData.setPlatformType(buildReportData.get(i).getPlatform_type());
            adUnionReqData.setGetAd(true);
            adUnionReqData.setAd_count(1);

            // Reset for each entry, so elapsed times later logged in response are measured from
            // the last entry.
            stageStartTime = System.currentTimeMillis();
            if(buildReportData.get(i) != null) {
                if (String.valueOf(PlatformType.GDT.getPlatformType()).equals(buildReportData.get(i).getPlatform_type()) ) {
                    adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeGDTReportRequest.getNodeType());
                    nodeType = StringDecoder.decode(new byte[]{}, "");
                } else if (String.valueOf(PlatformType.TT.getPlatformType()).equals(buildReportData.get(i).getPlatform_type()) ) {
                    adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeTTReportRequest.getNodeType());
                    nodeType = StringDecoder.decode(new byte[]{}, "");
                } else if (String.valueOf(PlatformType.BD.getPlatformType()).equals(buildReportData.get(i).getPlatform_type()) ) {
                    adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeBaiduReportRequest.getNodeType());
                    nodeType = StringDecoder.decode(new byte[]{}, "");
                } else if (String.valueOf(PlatformType.KS.getPlatformType()).equals(buildReportData.get(i).getPlatform_type()) ) {
                    adUnionReqData.setNodeType(NodeType.AdBrightNodeTypeKSReportRequest.getNodeType());
                    nodeType = StringDecoder.decode(new byte[]{}, "");
                }
            }
            requestRecord.addAdUnionReqData(adUnionReqData);
            processInfo += (sequence++) + StringDecoder.decode(new byte[]{}, "") + nodeType + StringDecoder.decode(new byte[]{}, "") + stageStartTime + StringDecoder.decode(new byte[]{}, "");
        }

        autoReportHelper.reportData(buildReportData, adRequestInfo);
    }

    /**
     * 获取广告的来源平台序号，非广告对象返回 -1
     */
    private int sourcePlatformOrdinal(Object baseAd) {
        // -1 never equals an enum ordinal, so non-ad objects match no node and no sortList entry.
        if (baseAd instanceof BaseAttributeInterface) {
            return ((BaseAttributeInterface) baseAd).getAdSourcePlatform().ordinal();
        }
        return -1;
    }

}
