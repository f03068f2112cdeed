/*
 * Adds a common set of parameters to an outgoing request map and builds request URLs. Each of the
 * two add methods inserts, under keys from com.absdkg.a, the SDK version of each ad network that
 * the module handler reports as needed, the API version, a fixed value, clientId, a millisecond
 * timestamp, and URL-encoded JSON for app, device, network, location and user profile data. The
 * two add methods differ only in the flag passed to getLocationInfoJson. buildUrl appends the API
 * name to the fixed base URL, while buildReportUrl uses a report domain stored in shared
 * preferences.
 */
package com.ab.ads.device;

import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.SharePreferUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 网络请求公共参数封装
 *
 */
public class RequestParams {

    /**
     * Set once at class load from com.absdkg.a; nothing in this class changes it.
     */
    private static String clientId = com.absdkg.a(new byte[]{}, "");

    /**
     * Mutates the given map and returns the same instance, so params must not be null.
     */
    public static HashMap<String, Object> addCommonParams(HashMap<String, Object> params){
        try {
            // A network's version key is added only when its module is needed; otherwise that key
            // is left out of the map.
            if (ModuleContextHolder.getInstance().getModuleHandler().isNeedGDT()) {
                params.put(com.absdkg.a(new byte[]{}, ""), ModuleContextHolder.getInstance().getModuleHandler().getGDTVersion());
            }
            if(ModuleContextHolder.getInstance().getModuleHandler().isNeedTT()){
                params.put(com.absdkg.a(new byte[]{}, ""), ModuleContextHolder.getInstance().getModuleHandler().getTTVersion());
            }
            if(ModuleContextHolder.getInstance().getModuleHandler().isNeedBD()){
                params.put(com.absdkg.a(new byte[]{}, ""), ModuleContextHolder.getInstance().getModuleHandler().getBDVersion());
            }
            if(ModuleContextHolder.getInstance().getModuleHandler().isNeedKS()){
                params.put(com.absdkg.a(new byte[]{}, ""), ModuleContextHolder.getInstance().getModuleHandler().getKSVersion());
            }
            params.put(com.absdkg.a(new byte[]{}, ""), ABConstants.API_VERSION);
            params.put(com.absdkg.a(new byte[]{}, ""), com.absdkg.a(new byte[]{}, ""));
            params.put(com.absdkg.a(new byte[]{}, ""), clientId);
            // A fresh timestamp in milliseconds, stored as a String, on each call.
            params.put(com.absdkg.a(new byte[]{}, ""), String.valueOf(System.currentTimeMillis()));
            // Each JSON value is URL-encoded with the charset named by com.absdkg.a, and the map
            // holds the encoded form.
            params.put(com.absdkg.a(new byte[]{}, ""), URLEncoder.encode(DeviceInfo.getAppInfo(), com.absdkg.a(new byte[]{}, "")));
            params.put(com.absdkg.a(new byte[]{}, ""), URLEncoder.encode(DeviceInfo.getDeviceInfoJson(), com.absdkg.a(new byte[]{}, "")));
            params.put(com.absdkg.a(new byte[]{}, ""), URLEncoder.encode(DeviceInfo.getNetworkInfoJson(), com.absdkg.a(new byte[]{}, "")));
            // Passes false here, so this method behaves like addCommonParamsWithFlag(params,
            // false).
            params.put(com.absdkg.a(new byte[]{}, ""), URLEncoder.encode(DeviceInfo.getLocationInfoJson(false), com.absdkg.a(new byte[]{}, "")));
            params.put(com.absdkg.a(new byte[]{}, ""), URLEncoder.encode(DeviceInfo.getUserProfileJson(), com.absdkg.a(new byte[]{}, "")));
        } catch (UnsupportedEncodingException uee) {
        }
        return params;
    }

    /**
     * Same steps as addCommonParams, except that requestLocation is passed to getLocationInfoJson.
     */
    public static HashMap<String, Object> addCommonParamsWithFlag(HashMap<String, Object> params, boolean requestLocation){
        try {
            if(ModuleContextHolder.getInstance().getModuleHandler().isNeedGDT()){
                params.put(com.absdkg.a(new byte[]{}, ""), ModuleContextHolder.getInstance().getModuleHandler().getGDTVersion());
            }
            if(ModuleContextHolder.getInstance().getModuleHandler().isNeedTT()){
                params.put(com.absdkg.a(new byte[]{}, ""), ModuleContextHolder.getInstance().getModuleHandler().getTTVersion());
            }
            if (ModuleContextHolder.getInstance().getModuleHandler().isNeedBD()) {
                params.put(com.absdkg.a(new byte[]{}, ""), ModuleContextHolder.getInstance().getModuleHandler().getBDVersion());
            }
            if (ModuleContextHolder.getInstance().getModuleHandler().isNeedKS()) {
                params.put(com.absdkg.a(new byte[]{}, ""), ModuleContextHolder.getInstance().getModuleHandler().getKSVersion());
            }
            params.put(com.absdkg.a(new byte[]{}, ""), ABConstants.API_VERSION);
            params.put(com.absdkg.a(new byte[]{}, ""), com.absdkg.a(new byte[]{}, ""));
            params.put(com.absdkg.a(new byte[]{}, ""), clientId);
            params.put(com.absdkg.a(new byte[]{}, ""), String.valueOf(System.currentTimeMillis()));
            params.put(com.absdkg.a(new byte[]{}, ""), URLEncoder.encode(DeviceInfo.getAppInfo(), com.absdkg.a(new byte[]{}, "")));
            params.put(com.absdkg.a(new byte[]{}, ""), URLEncoder.encode(DeviceInfo.getDeviceInfoJson(), com.absdkg.a(new byte[]{}, "")));
            params.put(com.absdkg.a(new byte[]{}, ""), URLEncoder.encode(DeviceInfo.getNetworkInfoJson(), com.absdkg.a(new byte[]{}, "")));
            // The only line that differs from addCommonParams.
            params.put(com.absdkg.a(new byte[]{}, ""), URLEncoder.encode(DeviceInfo.getLocationInfoJson(requestLocation), com.absdkg.a(new byte[]{}, "")));
            params.put(com.absdkg.a(new byte[]{}, ""), URLEncoder.encode(DeviceInfo.getUserProfileJson(), com.absdkg.a(new byte[]{}, "")));
        } catch (UnsupportedEncodingException uee) {
        }
        return params;
    }

    /**
     * 构建请求地址
     *
     * @param apiName 接口地址
     * @return 完整的API请求地址
     */
    public static String buildUrl(String apiName) {
        // Plain concatenation with no separator added, so apiName must carry whatever separator
        // BASE_URL lacks. The URL is logged before it is returned.
        LogUtils.i(com.absdkg.a(new byte[]{}, ""), com.absdkg.a(new byte[]{}, "") + ABConstants.BASE_URL + apiName, true);
        return ABConstants.BASE_URL + apiName;
    }

    /**
     * 构建上报请求地址
     *
     * @param apiName 接口地址
     * @return 完整的API请求地址
     */
    public static String buildReportUrl(String apiName) {
        // Falls back to BASE_URL when no report domain is stored, so reports go to the base server
        // until a domain is saved under REPORT_DOMAIN.
        String domain = SharePreferUtil.getString(ABConstants.AB_SP_KEY.REPORT_DOMAIN, ABConstants.BASE_URL);
        LogUtils.i(com.absdkg.a(new byte[]{}, ""), com.absdkg.a(new byte[]{}, "") + domain + apiName, true);
        return domain + apiName;
    }
}
