/*
 * Loads native ads for one or more placement keys, turns the server JSON into paired ABAdNative
 * and NativeAdRenderer objects, and reports impressions and clicks for them. loadAd throttles
 * requests to one every 20 seconds, then either asks adLoader for a fresh network load or replays
 * a cached response through response() directly. Results reach response() and fail(), which branch
 * on an integer code: 105 carries the ad load, 106 confirms an exposure, and 107 and 111 carry
 * other results. The 105 branch stores parsed AdDetail entries in adsByPlacement, which
 * reportClick, getClickLink and reportImpression read later, so those calls need a successful load
 * for their placement first.
 */
package com.ab.ads.abnativead;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.adsdk.ads.AdConstants;
import com.adsdk.ads.AdLoadManager;
import com.adsdk.ads.AdManager;
import com.adsdk.ads.AdTypeHolder;
import com.ab.ads.abadinterface.entity.ABAdSlot;
import com.ab.ads.abadinterface.entity.Image;
import com.ab.ads.adbright.AdBrightManager;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.ab.ads.entity.ABAdData;
import com.ab.ads.entity.ABAdFrequencyResult;
import com.ab.ads.entity.AdEventType;
import com.ab.ads.entity.AdReportEntity;
import com.ab.ads.entity.AdDetail;
import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.entity.CacheAdBean;
import com.ab.ads.entity.express.ExpressAdBean;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.ABDateUtils;
import com.adbright.commonlib.utils.JsonUtils;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on AdLoadManager for keys, status, reload, JSON data and the load callback, and keeps
 * per-load state in its own fields, so one instance serves one request cycle at a time.
 */
public class NativeAdManager extends AdLoadManager {
    private static final String TAG = com.absdke.a(new byte[]{}, "") + NativeAdManager.class.getSimpleName();
    /**
     * Tag for the request-side and reporting logs, while TAG is used for response handling.
     */
    private static final String NATIVE_TAG = ABAdNative.class.getSimpleName();
    private Context context;
    /**
     * Set on every loadAd call, even a throttled one, and attached to each ABAdNative and renderer
     * built, so those objects talk back to this manager rather than to this instance; it stays
     * null until loadAd runs.
     */
    private NativeAdManager parent;
    /**
     * Resolved again on each response(), from the first key or from the placement argument, and
     * used by the 106 branch to mark exposure and delete the cached ad.
     */
    private String placementId;
    /**
     * Replaced or created in the 105 and 106 branches and in fail(); fillAdData writes platform,
     * funnel and frequency data into it when the frequency sort array is non-empty.
     */
    private AdRequestInfo requestInfo;
    /**
     * Holds the JSON object of the latest 105 response; the 111 branch reads ad fields from it,
     * since its own response only supplies the ExpressAdBean.
     */
    private JSONObject rawJson;
    private Map<NativeAdManager, WeakReference<View>> viewsByAd = new HashMap<>();
    private WeakHashMap<View, NativeAdManager> adByView = new WeakHashMap<>();
    /**
     * elapsedRealtime() of the last accepted loadAd, which keeps counting when the wall clock
     * changes; 0 means no request yet, so the first call is never throttled.
     */
    private long lastRequestTime = 0;
    private long lastLoadTime = 0;
    /**
     * Placement id to the AdDetail parsed from the 105 response; getAd returns null for any
     * placement not stored here.
     */
    private Map<String, AdDetail> adsByPlacement = new HashMap<>();
    /**
     * True for a placement once the 106 branch has confirmed its exposure; reportImpression then
     * stops reporting it. Created in the constructor because it has no field initializer.
     */
    private Map<String, Boolean> exposedFlags;
    private List<ABAdData> adDataList = new ArrayList<>();
    /**
     * Cleared on each accepted loadAd and appended by fillAdData; getNativeAds hands out this same
     * list.
     */
    private List<ABAdNative> nativeAds = new ArrayList<>();
    /**
     * Filled together with nativeAds, one renderer per native ad, so index i of both lists refers
     * to the same ABAdData.
     */
    private List<NativeAdRenderer> nativeAdRenderers = new ArrayList<>();
    /**
     * Sends network loads, status requests, show reports and click tracking; it is built with this
     * manager.
     */
    private AdManager adLoader = new AdManager(this);

    public NativeAdManager(Context context, List<String> keys, boolean isCache, Callback callback) {
        super(context, keys, isCache, callback);
        if (adsByPlacement == null) {
            adsByPlacement = new HashMap<>();
        }
        // exposedFlags has no initializer, so this check always creates it; reportImpression and
        // the 106 branch need it non-null.
        if (exposedFlags == null) {
            exposedFlags = new HashMap<>();
        }
        // Kept for building a NativeAdRenderer for each ad in fillAdData.
        this.context = context;
    }

    /**检测间隔时间戳
     * */
    public void loadAd(NativeAdManager parent, ABAdSlot abAdSlot, AdRequestInfo adRequestInfo) {
        // Throttles, resets the previous results, picks the first key as the placement, then
        // chooses the source: the module handler's QR code map, a stored scheme entry for this
        // placement, or loadFromCache, which uses a cached ad or falls back to the network.
        this.parent = parent;
        LogUtils.d(NATIVE_TAG, com.absdke.a(new byte[]{}, "") + getKeys(), false);
        //两次请求间隔不足 20 秒时直接返回失败
        if (lastRequestTime != 0 && SystemClock.elapsedRealtime() - lastRequestTime < 20000L) {
            // Remaining wait in milliseconds: if the last accepted request was 7,500 ms ago,
            // diffTime = 20000 - 7500 = 12,500, which goes into the AdTypeHolder(9) name sent to
            // handleResult. lastRequestTime is left unchanged, so the window always counts from
            // the last accepted call.
            int diffTime = (int) (20000L - SystemClock.elapsedRealtime() + lastRequestTime);
            handleResult(new AdTypeHolder(9)
                    .withName(com.absdke.a(new byte[]{}, "") + diffTime + com.absdke.a(new byte[]{}, "")), "", false);
            LogUtils.e(NATIVE_TAG, com.absdke.a(new byte[]{}, "") + diffTime + com.absdke.a(new byte[]{}, "") +
                    getKeys() + com.absdke.a(new byte[]{}, ""), false);
            return;
        }
        // Stamped only after the throttle check passes, so rejected calls do not extend the wait.
        lastRequestTime = SystemClock.elapsedRealtime();
        // reload and the two clears drop the previous load's results, so getNativeAds and
        // getNativeAdRenderers return empty lists until a new response arrives.
        super.reload();
        nativeAds.clear();
        nativeAdRenderers.clear();
        String placementId = "";
        if (getKeys()!= null && getKeys().size() > 0) {
            placementId = getKeys().get(0);
        }
        // When the module handler holds a QR code map, the network load always runs with that map
        // and the cache is skipped; the stored scheme JSON is then cleared so a later load does
        // not act on it.
        if (ModuleContextHolder.getInstance().getModuleHandler().getQRCodeMap()!=null){
            LogUtils.e(com.absdke.a(new byte[]{}, ""),true);
            Map<String, Map<String, String>> map = ModuleContextHolder.getInstance().getModuleHandler().getQRCodeMap();
            adLoader.requestRewardVideo("", getKeys(), isEnabled(), map, abAdSlot, adRequestInfo);
            setStatus("", 1);
            SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_SCHEME_URL,"");
        }else {
            // Otherwise the stored scheme JSON is read; it has the same shape as the QR code map:
            // placement id to a map of string fields.
            String json = SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_SCHEME_URL,"");
            if (!TextUtils.isEmpty(json)) {
                try {
                    // The TypeToken subclass carries the nested generic type, which Gson needs to
                    // build maps of maps rather than raw objects.
                    Map<String, Map<String, String>> map = new com.google.gson.Gson().
                            fromJson(json, new TypeToken<Map<String, Map<String, String>>>() {
                            }.getType());
                    if(map!= null){
                        // An entry for this placement holds a marker and a millisecond timestamp;
                        // a missing timestamp or one that is not a number makes Long.parseLong
                        // throw, and a missing marker throws on equals, and both cases fall to the
                        // catch and load from cache.
                        Map<String, String> adMap = map.get(placementId);
                        if (adMap != null) {
                            String key = adMap.get(com.absdke.a(new byte[]{}, ""));
                            String time = adMap.get(com.absdke.a(new byte[]{}, ""));
                            String nowTime = System.currentTimeMillis()+"";
                            boolean timeMinDef = ABDateUtils.getTimeMinDef(Long.parseLong(time), Long.parseLong(nowTime));
                            // The network load with the map runs only when the marker matches and
                            // getTimeMinDef returns false for the stored time against now; any
                            // other case clears the stored JSON and loads from cache.
                            if (key.equals(com.absdke.a(new byte[]{}, "")) && (!timeMinDef)) {
                                // The two consumed fields are removed from adMap, which sits
                                // inside map, so the map passed to requestRewardVideo no longer
                                // holds them.
                                adMap.remove(com.absdke.a(new byte[]{}, ""));
                                adMap.remove(com.absdke.a(new byte[]{}, ""));
                                LogUtils.e(com.absdke.a(new byte[]{}, ""),true);
                                adLoader.requestRewardVideo("", getKeys(), isEnabled(), map, abAdSlot, adRequestInfo);
                                setStatus("", 1);
                                SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_SCHEME_URL,"");
                            }else {
                                // The stored entry is cleared on this path as well, so each stored
                                // scheme entry is acted on at most once.
                                SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_SCHEME_URL,"");
                                loadFromCache(placementId,abAdSlot,adRequestInfo);
                            }
                        }else {
                            loadFromCache(placementId,abAdSlot,adRequestInfo);
                        }
                    }else {
                        loadFromCache(placementId,abAdSlot,adRequestInfo);
                    }
                } catch (Exception ex) {
                    // Any parse or lookup failure is logged and treated as if nothing had been
                    // stored.
                    LogUtils.e(Log.getStackTraceString(ex),true);
                    loadFromCache(placementId,abAdSlot,adRequestInfo);
                }
            } else {
                loadFromCache(placementId,abAdSlot,adRequestInfo);
            }
        }
    }

    /**
     * A cached bean for the placement is replayed at once through response(), with its stored
     * type, JSON, command and extra, as if it had just arrived, so no network call is made; with
     * no cached bean the network load runs without a map and status 1 is set.
     */
    private void loadFromCache(String placementId, ABAdSlot abAdSlot, AdRequestInfo adRequestInfo){
        CacheAdBean cacheAd = ModuleContextHolder.getInstance().getModuleHandler().getCacheBean(placementId);
        JSONObject object = null;
        if (cacheAd != null) {
            object = JsonUtils.getJSONObject(cacheAd.getJson());
            LogUtils.e(com.absdke.a(new byte[]{}, ""), true);
            response(cacheAd.getType(), object, cacheAd.getPlacementId(), cacheAd.getExtra());
            LogUtils.e(com.absdke.a(new byte[]{}, ""), true);
        } else {
            {
                LogUtils.e(com.absdke.a(new byte[]{}, ""), true);
                adLoader.requestRewardVideo("", getKeys(), isEnabled(), null,abAdSlot,adRequestInfo);
                setStatus("", 1);
            }
        }
    }

    private AdDetail getAd(String placementId) {
        // Returns null for a placement that no 105 response has stored.
        return adsByPlacement.get(placementId);
    }

    public void reportClick(String placementId,AdRequestInfo adRequestInfo, int type, int downX, int downY, int upX, int upY,
                            int width, int height) {
        reset();
        LogUtils.d(NATIVE_TAG, com.absdke.a(new byte[]{}, "") + placementId, false);
        // Sends the stored click link with the touch-down and touch-up points and the view size;
        // the placement needs an entry in adsByPlacement or getAd returns null here.
        adLoader.reportTrackingUrl(getAd(placementId).getClickLink(), adRequestInfo, downX, downY, upX, upY,
                width, height, type, placementId);
        // Afterwards the manager is reset unless the placement's status is 4 or 5, which leaves
        // those states as they are.
        if (4 != getStatus(placementId) && 5 != getStatus(placementId)) {
            reset();
        }
    }

    public String getClickLink(String placementId) {
        return getAd(placementId).getClickLink();
    }

    public void reportImpression(final View container,String placementId,AdRequestInfo adRequestInfo) {
        // The flag is checked for null before unboxing, because placements never confirmed by 106
        // have no entry.
        boolean alreadyExposed = exposedFlags.get(placementId) != null
                && exposedFlags.get(placementId);
        // Reports once per placement: it is skipped while status is 9, set just below before the
        // report is sent, and after exposedFlags is set by 106. A failed 106 puts the status back
        // to 2, so a later call may report again.
        if (getStatus(placementId) != 9 && !alreadyExposed) {
            LogUtils.e(NATIVE_TAG, com.absdke.a(new byte[]{}, ""), true);
            setStatus(placementId, 9);
            // The two-item list of placement id and impression id matches the List case in
            // response(), which reads the placement and impId from exactly two items.
            final List<String> temp = new ArrayList<>();
            temp.add(placementId);
            temp.add(getAd(placementId).getImpId());
            adLoader.reportShow(getAd(placementId).getImpressionLink(),adRequestInfo, temp);
        }
    }

    @Override
    public void response(int seqid, Object response, String cmd, Object placementId) {
        // The parent class handles the response first; the placement and request data resolved
        // below then apply to the branch chosen by seqid.
        super.response(seqid, response, cmd, placementId);
        String impId = null;
        List<String> keys = getKeys();
        // The placement defaults to the first key and is overridden by a String argument or by the
        // first item of a two-item list.
        this.placementId = keys.size() > 0 ? keys.get(0) : null;
        if (placementId instanceof String) {
            this.placementId = (String) placementId;
        } else if (placementId instanceof List) {
            try {
                List<String> placements = (List<String>) placementId;
                // Lists of any other size keep the default; a list holding something other than
                // strings fails on the cast, is logged and also keeps the default.
                if(placements.size() == 2){
                    this.placementId = placements.get(0);
                    impId = placements.get(1);
                }
            } catch (Exception e) {
                LogUtils.e(Log.getStackTraceString(e),true);
            }
        } else if(placementId instanceof LinkedTreeMap){
            // A map argument (Gson's LinkedTreeMap) is read for a nested map, from which a new
            // requestInfo and an AdReportEntity are built, replacing the previous requestInfo.
            LinkedTreeMap<String,Object> requestT = (LinkedTreeMap<String, Object>) placementId;
            requestT.get(com.absdke.a(new byte[]{}, ""));
            requestT.get(com.absdke.a(new byte[]{}, ""));
            LinkedTreeMap<String,Object> adRequestInfoT = (LinkedTreeMap<String, Object>) requestT.get(com.absdke.a(new byte[]{}, ""));
            requestInfo = new AdRequestInfo();
            requestInfo.setImpId((String)requestT.get(com.absdke.a(new byte[]{}, "")));
            requestInfo.setImpId((String)requestT.get(com.absdke.a(new byte[]{}, "")));
            AdReportEntity adReportEntity = new AdReportEntity();
            adReportEntity.setReportType((String)adRequestInfoT.get(com.absdke.a(new byte[]{}, "")));
            adReportEntity.setReportType((String)adRequestInfoT.get(com.absdke.a(new byte[]{}, "")));
            adReportEntity.setReportType((String)adRequestInfoT.get(com.absdke.a(new byte[]{}, "")));
            adReportEntity.setReportType((String)adRequestInfoT.get(com.absdke.a(new byte[]{}, "")));
            adReportEntity.setReportType((String)adRequestInfoT.get(com.absdke.a(new byte[]{}, "")));
            requestInfo.setReportEntity(adReportEntity);
        }
        switch (seqid) {
            case 111:
                LogUtils.d(TAG, com.absdke.a(new byte[]{}, ""), true);
                LogUtils.e(TAG,com.absdke.a(new byte[]{}, "")+(JSONObject) response,true);
                ABAdData adData = new ABAdData();
                // Gson turns the response into an ExpressAdBean, and fillAdData then takes its
                // other fields from rawJson, the latest 105 JSON; the placement is the first key
                // and isLast is true, so the load callbacks fire.
                ExpressAdBean adBean = new Gson().fromJson(response.toString(), ExpressAdBean.class);
                if(keys.size() > 0){
                    fillAdData(adBean,adData,rawJson, keys.get(0),true);
                }
                break;
            case 105:
                try {
                    // An AdRequestInfo argument replaces the stored one; otherwise the existing
                    // one is kept or a new one made, so requestInfo is non-null in the rest of
                    // this branch.
                    if(placementId instanceof AdRequestInfo){
                        this.requestInfo = (AdRequestInfo)placementId;
                        setAdInfo(requestInfo);
                        LogUtils.e(com.absdke.a(new byte[]{}, "") + ((AdRequestInfo) placementId).getMessage(), true);
                    }else {
                        if (requestInfo == null) {
                            requestInfo = new AdRequestInfo();
                        }
                        setAdInfo(requestInfo);
                    }
                    JSONObject object = (JSONObject) response;
                    rawJson = object;
                    LogUtils.e(TAG, com.absdke.a(new byte[]{}, "") + keys.size()
                            + com.absdke.a(new byte[]{}, "") + object, true);
                    // With several keys, the response must hold one sub-object per key. Each key
                    // is parsed, stored and handed to handleAdResponse in order. For keys [A, B],
                    // A is handled with isLast false and B with isLast true, so onLoaded fires
                    // only after B.
                    if (keys.size() > 1) {
                        for (int i = 0; i < keys.size(); i++) {
                            // The check looks at the whole response, which does not change between
                            // iterations, so either every iteration passes it or the first one
                            // fails.
                            if (object != null
                                    && !com.absdke.a(new byte[]{}, "").equals(object.toString())
                                    && !StringUtils.isEmpty(object.toString())) {
                                // getJSONObject throws JSONException when a key has no sub-object;
                                // the catch below reports onError and onFailed.
                                AdDetail adDetail = parseAd(object.getJSONObject(keys.get(i)));
                                if (adDetail != null) {
                                    requestInfo.setImpId(adDetail.getImpId());
                                }
                                // The first placement with no ad stops the loop; placements
                                // handled before it stay in adsByPlacement and nativeAds, but
                                // onLoaded never fires.
                                if (adDetail == null || !adDetail.isAdGet()) {
                                    if (getCallbackRef().get() != null) {
                                        requestInfo.setMessage(com.absdke.a(new byte[]{}, ""));
                                        getCallbackRef().get()
                                                .onError(AdConstants.AD_LOAD_FAIL, AdConstants.ERROR_MESSAGE);
                                        getCallbackRef().get()
                                                .onFailed(this, AdConstants.AD_LOAD_FAIL, AdConstants.ERROR_MESSAGE);
                                    }
                                    return;
                                }
                                requestInfo.setMessage(com.absdke.a(new byte[]{}, ""));
                                adDetail.setPlacementId(keys.get(i));
                                adsByPlacement.put(keys.get(i), adDetail);
                                boolean isLast = i == keys.size() - 1;
                                handleAdResponse(object, keys.get(i), isLast);
                            } else if (getCallbackRef().get() != null) {
                                requestInfo.setMessage(com.absdke.a(new byte[]{}, ""));
                                getCallbackRef().get()
                                        .onError(AdConstants.AD_LOAD_FAIL, AdConstants.ERROR_MESSAGE);
                                getCallbackRef().get()
                                        .onFailed(this, AdConstants.AD_LOAD_FAIL, AdConstants.ERROR_MESSAGE);
                                return;
                            }
                        }
                        // Returning here keeps the single-key path below from also running on a
                        // multi-key response.
                        return;
                    }
                    LogUtils.e(TAG, com.absdke.a(new byte[]{}, ""), true);
                    // With a single key, the whole response is that placement's ad.
                    if (object != null && !com.absdke.a(new byte[]{}, "").equals(object.toString())
                            && !StringUtils.isEmpty(object.toString())) {
                        AdDetail adDetail = parseAd(object);
                        if (adDetail != null) {
                            requestInfo.setImpId(adDetail.getImpId());
                        }
                        if (adDetail != null && adDetail.isAdGet()) {
                            requestInfo.setMessage(com.absdke.a(new byte[]{}, ""));
                            String adImpId = adDetail.getImpId();
                            //有曝光 id 时缓存该广告
                            if (!TextUtils.isEmpty(adImpId)) {
                                // The JSON string is taken before handleAdResponse removes fields
                                // from the object, so the cached copy keeps every field.
                                String json = object.toString();
                                Long expiryTime = adDetail.getExpiryTime();
                                // A missing expiry time is stored as 0.
                                long expiry = expiryTime != null ? expiryTime.longValue() : 0L;
                                // The ad is cached only when there is no QR code map;
                                // loadFromCache can later replay this bean for the first key.
                                if (ModuleContextHolder.getInstance().getModuleHandler().getQRCodeMap() == null) {
                                    ModuleContextHolder.getInstance().getModuleHandler()
                                            .putCacheAd(keys.get(0), adImpId,
                                                    new CacheAdBean(seqid, json, cmd, placementId, true, expiry), requestInfo);
                                }
                            }
                            adDetail.setPlacementId(keys.get(0));
                            adsByPlacement.put(keys.get(0), adDetail);
                            handleAdResponse(object, keys.get(0), true);
                            return;
                        }
                        // With no ad, handleAdResponse still runs with isLast false, so a native
                        // and renderer entry are added and the status set, but no onLoaded fires;
                        // onError and onFailed follow. All of this happens only while the callback
                        // reference is still alive.
                        if (getCallbackRef().get() != null) {
                            requestInfo.setMessage(com.absdke.a(new byte[]{-127, -50, -100, -42, -127, -71, -128, -50, -111,
                                    -38, -122, -94, -128, -1, -107, -35, -123, -75, -114, -51, -121, -44, -120, -69, 39,
                                    32, -42, -91, -103, -36, -33, -35, -43, -93, -77, -47, -39, -10, -43, -87, -89}, ""));
                            handleAdResponse(object, keys.get(0), false);
                            LogUtils.e(TAG, com.absdke.a(new byte[]{}, ""), true);
                            getCallbackRef().get()
                                    .onError(AdConstants.AD_LOAD_FAIL, AdConstants.ERROR_MESSAGE);
                            getCallbackRef().get()
                                    .onFailed(this, AdConstants.AD_LOAD_FAIL, AdConstants.ERROR_MESSAGE);
                        }
                        return;
                    }
                    // Reached for a null or empty response, which reports failure without parsing.
                    if (getCallbackRef().get() != null) {
                        requestInfo.setMessage(com.absdke.a(new byte[]{}, ""));
                        getCallbackRef().get()
                                .onError(AdConstants.AD_LOAD_FAIL, AdConstants.ERROR_MESSAGE);
                        getCallbackRef().get()
                                .onFailed(this, AdConstants.AD_LOAD_FAIL, AdConstants.ERROR_MESSAGE);
                    }
                } catch (JSONException e) {
                    LogUtils.w(com.absdke.a(new byte[]{}, ""), e.getMessage(), true);
                    LogUtils.e(TAG, e.getMessage(), false);
                    if (getCallbackRef().get() != null) {
                        getCallbackRef().get()
                                .onError(AdConstants.AD_LOAD_FAIL, AdConstants.ERROR_MESSAGE);
                        getCallbackRef().get()
                                .onFailed(this, AdConstants.AD_LOAD_FAIL, AdConstants.ERROR_MESSAGE);
                    }
                }
                break;
            case 106:
                // The exposure confirmation takes the placement and impression id from the
                // AdRequestInfo argument; without one, the values resolved above are used.
                if(placementId instanceof AdRequestInfo){
                    this.requestInfo = (AdRequestInfo)placementId;
                    setAdInfo(requestInfo);
                    this.placementId = requestInfo.getPlacementId();
                    impId = requestInfo.getImpId();
                    LogUtils.e(com.absdke.a(new byte[]{}, "") + ((AdRequestInfo) placementId).getMessage(),true);
                }
                LogUtils.d(TAG, com.absdke.a(new byte[]{}, ""), true);
                // Marking the placement as exposed makes later reportImpression calls do nothing
                // for it.
                exposedFlags.put(this.placementId, true);
                setStatus(this.placementId, 2);
                // The cached bean for this placement and impression is deleted, so loadFromCache
                // cannot replay an ad that has already been shown.
                ModuleContextHolder.getInstance().getModuleHandler().deleteCacheAd(this.placementId, impId);
                // requestInfo must be non-null and carry a report entity here; its type is
                // switched to exposure before the reporter sends it.
                requestInfo.getReportEntity().setReportType(AdEventType.EXPOSURE.getReportType());
                requestInfo.setReportEntity(requestInfo.getReportEntity());
                AdBrightManager.getInstance().getReporter().reportEvent(requestInfo.getReportEntity(), requestInfo);
                break;
            case 107:
                LogUtils.d(TAG, com.absdke.a(new byte[]{}, ""), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void fail(final int seqid, String errorReason, int logic, Object placementId, Exception e) {
        // Unlike response(), this branches on logic, and seqid is passed on as the error code in
        // onError and onFailed.
        super.fail(seqid, errorReason, logic, placementId, e);
        switch (logic) {
            // The 111 failure reports onError only; onFailed is not called.
            case 111:
                try{
                    LogUtils.e(TAG,com.absdke.a(new byte[]{}, ""),true);
                    if(getCallbackRef().get() != null){
                        getCallbackRef().get().onError(seqid,errorReason);
                    }
                }catch (Exception ex){
                    LogUtils.d(ex.getMessage(), true);
                }
                break;
            case 105:
                try {
                    // Unlike the 105 success branch, a non-AdRequestInfo argument always gets a
                    // fresh requestInfo, discarding the earlier one.
                    if(placementId instanceof AdRequestInfo){
                        this.requestInfo = (AdRequestInfo)placementId;
                        setAdInfo(requestInfo);
                        requestInfo.setMessage(com.absdke.a(new byte[]{}, "")+errorReason);
                        LogUtils.e(com.absdke.a(new byte[]{}, "") + ((AdRequestInfo) placementId).getMessage(),true);
                    }else {
                        this.requestInfo = new AdRequestInfo();
                        setAdInfo(requestInfo);
                    }
                    LogUtils.e(TAG, com.absdke.a(new byte[]{}, "") + errorReason + com.absdke.a(new byte[]{}, ""), true);
                    if (getCallbackRef().get() != null){
                        getCallbackRef().get().onError(seqid,errorReason);
                        getCallbackRef().get().onFailed(NativeAdManager.this, seqid, errorReason);
                    }
                } catch (Exception ex) {
                    LogUtils.d(ex.getMessage(), true);
                }
                break;
            case 106:
                try{
                    LogUtils.e(TAG, com.absdke.a(new byte[]{}, ""), true);
                    // Status goes back from 9 to 2 without setting exposedFlags, so
                    // reportImpression can send the impression again; a placement argument that is
                    // not a String fails the cast and is only logged.
                    setStatus((String) placementId, 2);
                }catch (Exception ex){
                    LogUtils.d(ex.getMessage(), true);
                }
                break;
            case 107:
                try{
                    LogUtils.d(TAG, com.absdke.a(new byte[]{}, ""), true);
                }catch (Exception ex){
                    LogUtils.d(ex.getMessage(), true);
                }
                break;
            default:
                break;
        }
    }

    private void handleAdResponse(JSONObject response,String placementId,boolean isLast) {
        // An empty object does nothing here: no native ad is built and no callback fires.
        if (response.length() != 0) {
            ABAdData adData = new ABAdData();
            // When the looked-up field is empty the ad is built at once; otherwise only
            // adLoader.requestStatus is called with that field's value, and fillAdData does not
            // run here.
            if (StringUtils.isEmpty(response.optString(com.absdke.a(new byte[]{}, "")))) {
                fillAdData(null,adData,response, placementId,isLast);
            } else {
                adLoader.requestStatus("", response.optString(com.absdke.a(new byte[]{}, "")));
            }
        }
    }

    /**
     * 填充 ABAdData 数据
     */
    private void fillAdData(ExpressAdBean adBean,ABAdData adData,JSONObject response,String placementId,boolean isLast){
        // Copies the ad fields into ABAdData; opt getters give empty strings, 0 or false for
        // missing fields, so absent fields never throw.
        adData.setTitle(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setDescription(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setIconUrl(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setExpiryTime(response.optLong(com.absdke.a(new byte[]{}, "")));
        adData.setInteractType(response.optInt(com.absdke.a(new byte[]{}, "")));
        adData.setCreativeType(response.optInt(com.absdke.a(new byte[]{}, "")));
        adData.setCreativeUid(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setLandingUrl(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setVideoUrl(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setAppDownloadUrl(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setAppName(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setTmpUrl(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setCountdown(response.optInt(com.absdke.a(new byte[]{}, "")));
        adData.setAudioUrl(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setVideoMd5(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setImpId(response.optString(com.absdke.a(new byte[]{}, "")));
        adData.setAdGet(response.optBoolean(com.absdke.a(new byte[]{}, "")));
        adData.setSplashFullscreen(response.optBoolean(com.absdke.a(new byte[]{}, "")));
        // The ad mark defaults to true when the response lacks that field, and is read from it
        // otherwise.
        if(response.has(com.absdke.a(new byte[]{}, ""))) {
            adData.setAdMark(response.optBoolean(com.absdke.a(new byte[]{}, "")));
        }else {
            adData.setAdMark(true);
        }
        adData.setPlacementId(placementId);
        if(response.optJSONObject(com.absdke.a(new byte[]{}, "")) != null) {
            ABAdFrequencyResult frequencyResultVO = new ABAdFrequencyResult();

            JSONObject adFrequency = response.optJSONObject(com.absdke.a(new byte[]{}, ""));
            frequencyResultVO.setAppId(adFrequency.optString(com.absdke.a(new byte[]{}, "")));
            String plaId = adFrequency.optString(com.absdke.a(new byte[]{}, ""));
            frequencyResultVO.setPlacementId(plaId);
            boolean funnel =  adFrequency.optBoolean(com.absdke.a(new byte[]{}, ""));
            frequencyResultVO.setFunnel(funnel);
            frequencyResultVO.setImpressionFlag(adFrequency.optBoolean(com.absdke.a(new byte[]{}, "")));
            frequencyResultVO.setTotalRemainImpressionCount(adFrequency.optInt(com.absdke.a(new byte[]{}, "")));
            JSONArray platformTypeSort = adFrequency.optJSONArray(com.absdke.a(new byte[]{}, ""));
            // The frequency result is attached to adData and requestInfo only when the sort array
            // has items; otherwise the object built above is dropped.
            if(platformTypeSort != null && platformTypeSort.length() > 0) {
                List<ABAdFrequencyResult.FrequencyItem> platformTypeSortList = new ArrayList<>();
                List<Map<Integer, Integer>> platformTypeSortMapList = new ArrayList<>();
                // Each array item yields one FrequencyItem and one single-entry map built from two
                // of its integer fields, in array order.
                for (int i = 0;i < platformTypeSort.length(); i++){
                    ABAdFrequencyResult.FrequencyItem frequencyItem = new ABAdFrequencyResult.FrequencyItem();
                    JSONObject js =  platformTypeSort.optJSONObject(i);
                    frequencyItem.setType(js.optInt(com.absdke.a(new byte[]{}, "")));
                    frequencyItem.setCount(js.optInt(com.absdke.a(new byte[]{}, "")));
                    platformTypeSortList. add(frequencyItem);
                    Map<Integer,Integer> map = new ConcurrentHashMap<>();
                    map.put(js.optInt(com.absdke.a(new byte[]{}, "")),js.optInt(com.absdke.a(new byte[]{}, "")));
                    platformTypeSortMapList.add(map);
                }
                frequencyResultVO.setPlatformTypeSort(platformTypeSortList);
                adData.setFrequencyResultVO(frequencyResultVO);

                // platformTypes lists the item types in array order with duplicates kept: items
                // with types 2, 5, 2 give [2, 5, 2], stored under the frequency block's own
                // placement id, not the method's placementId.
                List<Integer> platformTypes = new ArrayList<>();
                for (int i = 0; i < platformTypeSortList.size();i++){
                    platformTypes.add(platformTypeSortList.get(i).getType());
                }
                Map<String,List<Integer>> platformMap = new ConcurrentHashMap<>();
                platformMap.put(plaId,platformTypes);
                requestInfo.setPlatformMap(platformMap);
                requestInfo.setFunnel(funnel);
                requestInfo.setFrequencyResult(frequencyResultVO);
                requestInfo.setSortMaps(platformTypeSortMapList);
            }
        }
        if(adBean!=null){
            adData.setAdBean(adBean);
        }
        try {
            // A JSONException from an image item that is not an object is logged; images are then
            // left unset and the rest of the ad is still built.
            if(response.has(com.absdke.a(new byte[]{}, ""))) {
                JSONArray images = response.optJSONArray(com.absdke.a(new byte[]{}, ""));
                List<Image> imageList = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    Image image = new Image();
                    image.setWidth(images.getJSONObject(i).optInt(com.absdke.a(new byte[]{}, "")));
                    image.setHeight(images.getJSONObject(i).optInt(com.absdke.a(new byte[]{}, "")));
                    image.setUrl(images.getJSONObject(i).optString(com.absdke.a(new byte[]{}, "")));
                    imageList.add(image);
                }
                adData.setImages(imageList);
            }
        } catch (JSONException e) {
            LogUtils.w(com.absdke.a(new byte[]{}, ""), e.getMessage(), true);
        }


        //把adData存到native中，native<-->render:一对一
        ABAdNative nativeAd = new ABAdNative();
        nativeAd.setAdData(adData);
        // The native ad points to parent, the manager passed to loadAd, rather than to this
        // instance.
        nativeAd.setNativeAdManager(parent);
        nativeAd.setPlacementId(placementId);
        nativeAds.add(nativeAd);


        NativeAdRenderer renderer = new NativeAdRenderer(context);
        // The renderer gets the same ABAdData instance as the native ad added above.
        renderer.setAdData(adData);
        renderer.setNativeAdManager(parent);
        renderer.setPlacementId(placementId);
        //存储renderer
        nativeAdRenderers.add(renderer);


        // The load callbacks fire before setStatus and setJsonData below, so a listener that reads
        // status inside onLoaded still sees the earlier value.
        if(isLast){
            if(getCallback() != null){
                getCallback().onComplete();
                getCallback().onLoaded(NativeAdManager.this);
            }
        }

        // The two fields are removed from the response object itself, which is the same object
        // held in rawJson, so a later 111 fill reads rawJson without them.
        response.remove(com.absdke.a(new byte[]{}, ""));
        response.remove(com.absdke.a(new byte[]{}, ""));
        setStatus(placementId, 2);
        setJsonData(response);
    }

    public List<ABAdNative> getNativeAds() {
        // Returns the live list, which is cleared by the next accepted loadAd.
        return nativeAds;
    }

    public List<NativeAdRenderer> getNativeAdRenderers() {
        // Returns the live list, in the same order as getNativeAds, and cleared together with it.
        return nativeAdRenderers;
    }

    public AdDetail parseAd(JSONObject response) {
        // Builds the AdDetail kept in adsByPlacement, including the impression and click links
        // used by reportImpression and reportClick. An empty object or a JSONException gives null,
        // which callers treat as no ad.
        try {
            if (response.length() != 0) {
                AdDetail adDetail = new AdDetail();
                adDetail.setTitle(response.optString(com.absdke.a(new byte[]{}, "")));
                adDetail.setDescription(response.optString(com.absdke.a(new byte[]{}, "")));
                adDetail.setIconUrl(response.optString(com.absdke.a(new byte[]{}, "")));
                adDetail.setLandingUrl(response.optString(com.absdke.a(new byte[]{}, "")));
                adDetail.setVideoUrl(response.optString(com.absdke.a(new byte[]{}, "")));
                adDetail.setAppDownloadUrl(response.optString(com.absdke.a(new byte[]{}, "")));
                adDetail.setCreativeUid(response.optString(com.absdke.a(new byte[]{}, "")));
                if(response.has(com.absdke.a(new byte[]{}, ""))) {
                    JSONArray images = response.optJSONArray(com.absdke.a(new byte[]{}, ""));
                    List<Image> imageList = new ArrayList<>();
                    // An image item that is not an object throws here and fails the whole parse,
                    // unlike fillAdData, which only skips the images.
                    for (int i = 0; i < images.length(); i++) {
                        Image image = new Image();
                        image.setWidth(images.getJSONObject(i).optInt(com.absdke.a(new byte[]{}, "")));
                        image.setHeight(images.getJSONObject(i).optInt(com.absdke.a(new byte[]{}, "")));
                        image.setUrl(images.getJSONObject(i).optString(com.absdke.a(new byte[]{}, "")));
                        imageList.add(image);
                    }
                    adDetail.setImages(imageList);
                }
                adDetail.setExpiryTime(response.optLong(com.absdke.a(new byte[]{}, "")));
                adDetail.setImpressionLink(response.optString(com.absdke.a(new byte[]{}, "")));
                adDetail.setClickLink(response.optString(com.absdke.a(new byte[]{}, "")));
                adDetail.setInteractType(response.optInt(com.absdke.a(new byte[]{}, "")));
                adDetail.setCreativeType(response.optInt(com.absdke.a(new byte[]{}, "")));
                adDetail.setTmp_url(response.optString(com.absdke.a(new byte[]{}, "")));
                adDetail.setCountdown(response.optInt(com.absdke.a(new byte[]{}, "")));
                adDetail.setAudioUrl(response.optString(com.absdke.a(new byte[]{}, "")));
                adDetail.setImpId(response.optString(com.absdke.a(new byte[]{}, "")));
                adDetail.setAdGet(response.optBoolean(com.absdke.a(new byte[]{}, "")));
                adDetail.setSplashFullscreen(response.optBoolean(com.absdke.a(new byte[]{}, "")));
                // The ad mark defaults to true when the response lacks that field, as in
                // fillAdData.
                if(response.has(com.absdke.a(new byte[]{}, ""))) {
                    adDetail.setAdMark(response.optBoolean(com.absdke.a(new byte[]{}, "")));
                }else{
                    adDetail.setAdMark(true);
                }
                if(response.optJSONObject(com.absdke.a(new byte[]{}, "")) != null) {
                    ABAdFrequencyResult frequencyResultVO = new ABAdFrequencyResult();

                    JSONObject adFrequency = response.optJSONObject(com.absdke.a(new byte[]{}, ""));
                    frequencyResultVO.setAppId(adFrequency.optString(com.absdke.a(new byte[]{}, "")));
                    frequencyResultVO.setPlacementId(adFrequency.optString(com.absdke.a(new byte[]{}, "")));
                    frequencyResultVO.setFunnel(adFrequency.optBoolean(com.absdke.a(new byte[]{}, "")));
                    frequencyResultVO.setImpressionFlag(adFrequency.optBoolean(com.absdke.a(new byte[]{}, "")));
                    frequencyResultVO.setTotalRemainImpressionCount(adFrequency.optInt(com.absdke.a(new byte[]{}, "")));
                    JSONArray platformTypeSort = adFrequency.optJSONArray(com.absdke.a(new byte[]{}, ""));
                    // The frequency result is attached only when the sort array has items; unlike
                    // fillAdData, requestInfo is left untouched.
                    if(platformTypeSort != null && platformTypeSort.length() > 0) {
                        List<ABAdFrequencyResult.FrequencyItem> platformTypeSortList = new ArrayList<>();
                        List<Map<Integer,Integer>> platformTypeSortMapList = new ArrayList<>();
                        for (int i = 0;i < platformTypeSort.length(); i++){
                            ABAdFrequencyResult.FrequencyItem frequencyItem = new ABAdFrequencyResult.FrequencyItem();
                            JSONObject js =  platformTypeSort.optJSONObject(i);
                            frequencyItem.setType(js.optInt(com.absdke.a(new byte[]{}, "")));
                            frequencyItem.setCount(js.optInt(com.absdke.a(new byte[]{}, "")));
                            platformTypeSortList. add(frequencyItem);

                            Map<Integer,Integer> map = new ConcurrentHashMap<>();
                            map.put(js.optInt(com.absdke.a(new byte[]{}, "")),js.optInt(com.absdke.a(new byte[]{}, "")));
                            platformTypeSortMapList.add(map);
                        }
                        frequencyResultVO.setPlatformTypeSort(platformTypeSortList);
                        adDetail.setFrequencyResultVO(frequencyResultVO);
                    }
                }
                return adDetail;
            }
        } catch (JSONException e) {
            LogUtils.w(com.absdke.a(new byte[]{}, ""), e.getMessage(), true);
            LogUtils.e(TAG, e.getMessage(),false);
        }
        return null;
    }
}
