/*
 * Application class that sets up process-wide services at start-up and caches settings from the
 * server. onCreate makes sure an image folder exists, initializes Fresco, publishes the singleton,
 * then creates the Gson parser and both preference stores before any request starts, because the
 * callbacks read those fields. The third-party SDKs in initSdk start only on a first login. Three
 * asynchronous requests follow, and their success callbacks write flags or raw JSON into the
 * preference stores.
 */
package com.rennolix.tjp;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jiguang.junion.JUnionInterface;

import com.ab.ads.abadinterface.ABAdManager;
import com.ab.ads.abadinterface.ABAdSDK;
import com.ab.ads.abadinterface.entity.ABAdInfo;
import com.ab.ads.abadinterface.listener.ABInitListener;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.rennolix.tjp.sp.SpImp;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.model.app.AppPageModel;
import com.rennolix.tjp.yunzhong.model.app.AppVersionModel;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.decoration.YzDecorationUtils;
import com.rennolix.tjp.yunzhong.utils.setting.YzSettingUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.tencent.android.tpush.XGPushConfig;

import java.io.File;

public class MyApp extends Application {

    /**
     * Set once in onCreate, so getInstance returns null if called before the framework has run
     * onCreate.
     */
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Preference store read for the first-login check and written by the version-check callback.
     */
    private SpImp spImp;
    /**
     * Receives the page-setting and decoration results from the server callbacks.
     */
    private YzSpImp yzSpImp;
    private Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        // The returned root path is ignored here; only the folder creation matters.
        imgFilePath();
        Fresco.initialize(this);
        instance = this;
        gson = new Gson();
        spImp = SpImp.getInstance(this);
        yzSpImp = YzSpImp.getInstance(this);
        // When isFirstLogin returns false, onCreate starts none of the SDKs in initSdk.
        if (spImp.isFirstLogin())
            initSdk();
        initAppVersion();
        initAppPage();
        initDecorate();
        ARouter.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // WebView.setDataDirectorySuffix and Application.getProcessName exist only from API 28;
        // the suffix gives each process its own WebView data directory and must be set before any
        // WebView is created, which attachBaseContext ensures by running before onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(getProcessName() + "_cps");
        }
    }

    /**
     * 初始化SDK
     */
    public void initSdk() {

        // Initialization runs asynchronously; a failure is logged and also shown to the user as a
        // short toast with the code and message.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.i("jfc", "初始化成功");
            }
            @Override
            public void onFailure(int code, String msg) {
                Log.i("jfc", code + "=初始化失败=" + msg);
                Toast.makeText(MyApp.this, code + "=初始化失败=" + msg, Toast.LENGTH_SHORT).show();
            }
        });
        // Download connections get 15 second connect and read timeouts, applied only when commit
        // runs.
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection
                .Creator(new FileDownloadUrlConnection.Configuration()
                .connectTimeout(15_000) // set connection timeout.
                .readTimeout(15_000) // set read timeout.
        )).commit();
        JUnionInterface.init(this);

        //开启信鸽推送调试模式
        XGPushConfig.enableDebug(this, true);

        //ABSDK初始化
        initAdAdInfo();

    }

    /**
     * Compares the installed versionCode with the server's latest for this package. With local
     * code 67, a response carrying version_code 68 sets the update flag and stores the raw JSON,
     * while 67 or lower writes nothing, so this method only ever turns the flag on.
     */
    private void initAppVersion() {

        try {
            // getPackageInfo can throw NameNotFoundException, which the surrounding catch absorbs,
            // so the check is skipped.
            int localCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            YzSettingUtils.getInstance(this).getCpsAppVersion(getPackageName(), localCode, new YzHttpCallback(){

                @Override
                public void onAuthorizationFailureCallback() {

                }

                @Override
                public void onSuccessCallback(String msg) {

                }

                @Override
                public void onSuccessCallback(String msg, YzBaseModel baseModel) {
                    AppVersionModel appVersionModel = gson.fromJson(baseModel.data, AppVersionModel.class);
                    if(appVersionModel.getVersion_code() > localCode){
                        spImp.setUpdateApp(true);
                        spImp.setUpdateAppJson(baseModel.data);
                    }
                }

                @Override
                public void onFailureCallback(int code, String msg) {

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAppPage() {
        YzSettingUtils.getInstance(this , true).getCpsPageSetting(new YzHttpCallback() {
            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onSuccessCallback(String msg, YzBaseModel baseModel) {
                // The response data is parsed once, its fields are copied into yzSpImp, and the
                // raw JSON is also kept as the menu.
                AppPageModel appPageModel = gson.fromJson(baseModel.data, AppPageModel.class);
                yzSpImp.setMessageOpenState(appPageModel.getMessage_open_state());
                yzSpImp.setMemberCancelStatus(appPageModel.getMember_cancel_status());
                yzSpImp.setCpsMenu(baseModel.data);
                yzSpImp.setDecorateState(appPageModel.getIs_decorate());
                // Integer switches become booleans: only the value 1 counts as enabled, so 0, 2 or
                // any other value turns search coupon or withdrawal off.
                yzSpImp.setSearchCoupon(appPageModel.getIs_search_coupon() == 1);
                yzSpImp.setWithdraw(appPageModel.getIs_withdraw() == 1);
            }

            @Override
            public void onFailureCallback(int code, String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initDecorate() {
        YzDecorationUtils.getInstance(this).getDecorate(new YzHttpCallback() {
            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onSuccessCallback(String msg, YzBaseModel baseModel) {
                // The decoration data is stored as raw JSON without parsing.
                yzSpImp.setDecorateInfo(baseModel.data);
            }

            @Override
            public void onFailureCallback(int code, String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initAdAdInfo(){
        // The ad SDK starts only when both the app id and domain resources are non-empty; the
        // remaining network ids are passed as read, even if empty.
        if(!TextUtils.isEmpty(getResources().getString(R.string.adbright_app_id)) && !TextUtils.isEmpty(getResources().getString(R.string.adbright_domain))){
            ABAdInfo info = new ABAdInfo.Builder()
                    .setABAppId(getResources().getString(R.string.adbright_app_id))
                    .setABDomain(getResources().getString(R.string.adbright_domain))
                    .setGDTAppId(getResources().getString(R.string.adbright_gdt_app_id))
                    .setTTAppId(getResources().getString(R.string.adbright_tt_app_id))
                    .setTTAppName(getResources().getString(R.string.adbright_tt_app_name))
                    .setBDAppId(getResources().getString(R.string.adbright_bd_app_id))
                    .setKSAppId(getResources().getString(R.string.adbright_ks_app_id)).build();

            // Success and failure are only logged; the ABAdManager handed back is not kept.
            ABAdSDK.initSdk(this, info, new ABInitListener() {
                @Override
                public void onInitSuccess(ABAdManager adManager) {
                    Log.e("TAG", "初始化成功");
                }

                @Override
                public void onInitFailed(String failStr) {
                    Log.e("TAG", "初始化失败="+failStr);
                }
            });
        }
    }

    /**
     * 确保图片目录存在
     *
     * @return 外部存储根路径
     */
    private String imgFilePath() {
        // Builds the tjp/img folder under the external storage root, creating missing parents, and
        // returns the root path.
        String path = Environment.getExternalStorageDirectory().getPath();
        File folder = new File(path + "/tjp/img");
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        return path;
    }


}
