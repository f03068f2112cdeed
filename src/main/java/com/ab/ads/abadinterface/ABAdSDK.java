/*
 * Initializes the SDK in a fixed order. It validates the own platform's app id and domain, then
 * stores the info in AbAdConfigManager and the shared base URL, and persists the app id. It then
 * wires a new ModuleHandlerImpl into ModuleContextHolder, flags each union on that handler, and
 * starts crash handling before reporting success. Every check runs before any state is written, so
 * a failed init leaves earlier configuration untouched. The other methods only read or write the
 * shared user id and the persisted device id.
 */
package com.ab.ads.abadinterface;

import android.content.Context;
import android.webkit.WebSettings;

import com.ab.ads.abadinterface.entity.ABAdInfo;
import com.ab.ads.abadinterface.listener.ABInitListener;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.ab.ads.crash.CrashHandler;
import com.ab.ads.module.ModuleHandlerImpl;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.StringUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.UUID;

/**
 * SDK 入口：初始化、用户 id、取广告管理器、设备唯一 id
 */
public class ABAdSDK {

    /**
     * 记下各平台 app id，建好 ModuleHandler，启动有 app id 的联盟 SDK，挂上崩溃记录，
     * 结果经 listener 交回：成功时带上 ABAdManager，缺自有平台 app id 或域名时失败
     */
    public static void initSdk(Context context, ABAdInfo adInfo, ABInitListener listener) {
        // The listener is called without a null check, so it must be non-null. A null adInfo fails
        // here with "app id is empty" rather than throwing.
        if (adInfo == null || StringUtils.isEmpty(adInfo.getABAppId())) {
            listener.onInitFailed("app id is empty");
            return;
        }
        if (StringUtils.isEmpty(adInfo.getABDomain())) {
            listener.onInitFailed("domain is empty");
            return;
        }
        // The singletons configured below receive the application context, not the caller's, so
        // they never hold the caller's Activity.
        Context appContext = context.getApplicationContext();

        AbAdConfigManager config = AbAdConfigManager.getInstance();
        config.setAdInfo(adInfo);
        // BASE_URL is a static field, so each successful init replaces the domain used
        // process-wide.
        ABConstants.BASE_URL = adInfo.getABDomain();
        config.setUserAgent(WebSettings.getDefaultUserAgent(appContext));
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.APP_ID_S, adInfo.getABAppId());

        ModuleHandlerImpl moduleHandler = new ModuleHandlerImpl();
        ModuleContextHolder.getInstance().init(appContext, moduleHandler);

        startUnionSdks(appContext, adInfo, moduleHandler);

        CrashHandler.getInstance().init(appContext);

        listener.onInitSuccess(new ABAdManager(appContext));
    }

    /**
     * 各联盟 SDK 的启动都在这里：有 app id 的联盟先启动其 SDK；每个联盟按有无 app id 登记是否启用（启用时读取其版本号）
     */
    private static void startUnionSdks(Context context, ABAdInfo adInfo, ModuleHandler moduleHandler) {
        boolean needGDT = !StringUtils.isEmpty(adInfo.getGDTAppId());
        // GDT 的 SDK 无需单独启动：GdtAdapter 建立时带上 GDT app id
        moduleHandler.setIsNeedGDT(needGDT);

        boolean needTT = !StringUtils.isEmpty(adInfo.getTTAppId());
        // TT is the only union whose SDK is started here, with both its app id and its app name.
        if (needTT) {
            TTAdSdk.init(context, adInfo.getTTAppId(), adInfo.getTTAppName());
        }
        moduleHandler.setIsNeedTT(needTT);

        // 百度没有适配器，只登记启用
        moduleHandler.setIsNeedBD(!StringUtils.isEmpty(adInfo.getBDAppId()));

        boolean needKS = !StringUtils.isEmpty(adInfo.getKSAppId());
        // KS 的 SDK 无需单独启动：KsAdFactory 建立时带上 KS app id
        moduleHandler.setIsNeedKS(needKS);
    }

    /**
     * Stored in the ABAdSDKManager singleton. The last call wins, and it works whether or not
     * initSdk has run.
     */
    public static void setUserId(String userId) {
        ABAdSDKManager.getInstance().setUserId(userId);
    }

    /**
     * Does not check that initSdk has run, and does not switch to the application context.
     */
    public static ABAdManager createAdFactory(Context context) {
        return new ABAdManager(context);
    }

    /**
     * 本机的唯一 id：首次取时生成并存下，之后不变
     */
    public static String getDeviceUid(Context context) {
        String uid = SharePreferUtil.getString(ABConstants.AB_SP_KEY.UUID_S);
        // An empty stored value counts as missing. A new random UUID is then generated and saved,
        // and later calls return that saved value.
        if (StringUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            SharePreferUtil.putString(ABConstants.AB_SP_KEY.UUID_S, uid);
        }
        return uid;
    }
}
