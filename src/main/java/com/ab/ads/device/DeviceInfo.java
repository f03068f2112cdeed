/*
 * Static helpers that collect device, app, network, location and user-profile values and turn each
 * group into a JSON string. Values come from ABDeviceSDK, from preferences in SharePreferUtil, and
 * from the ModuleHandler in ModuleContextHolder. cacheDeviceInfo writes IMEI and hardware values
 * into preferences, and getDeviceInfoJson reads those keys back, so its output reflects the last
 * cache call. System managers, screen size and the last location request time live in static
 * fields shared by all callers. Each JSON builder catches JSONException, logs it and returns "".
 */
package com.ab.ads.device;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.StringDecoder3;
import com.ab.ads.abadinterface.ModuleHandler;
import com.ab.ads.abadinterface.enums.ABAdGender;
import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.ab.ads.entity.EntityHolder;
import com.adbright.commonlib.utils.ABConstants;
import com.adbright.commonlib.utils.CheckPermissionUtils;
import com.adbright.commonlib.utils.LocationInfoUtils;
import com.adbright.commonlib.utils.LogUtils;
import com.adbright.commonlib.utils.NetUtils;
import com.adbright.commonlib.utils.RootUtils;
import com.adbright.commonlib.utils.SharePreferUtil;
import com.adbright.commonlib.utils.StringUtils;
import com.adbright.commonlib.utils.Utils;
import com.adbright.devicesdk.ABDeviceSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    public static final String emptyValue = "";

    /**
     * Throwing here blocks instances even through reflection, so the class is used only through
     * its static members.
     */
    private DeviceInfo() {
        throw new UnsupportedOperationException(StringDecoder3.decode(new byte[]{}, ""));
    }

    public static String getImei() {
        // getIMEI is called twice, once for the null test and once for the value, and a fixed
        // string is returned when it is null.
        return ABDeviceSDK.getInstance().getIMEI(Utils.getContext()) != null ? ABDeviceSDK.getInstance().getIMEI(Utils.getContext()) : StringDecoder3.decode(new byte[]{}, "");
    }

    public static String getModel() {
        return ABDeviceSDK.getInstance().getModel();
    }

    public static String getOsVersion() {
        return ABDeviceSDK.getInstance().getOsVersion();
    }

    public static String getBrand() {
        return ABDeviceSDK.getInstance().getBrand();
    }

    public static boolean isTablet() {
        // Only the size bits of screenLayout are compared, so LARGE and XLARGE count as tablets
        // and a NORMAL screen gives false.
        return (Utils.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getAndroidId() {
        return ABDeviceSDK.getInstance().getAndroidId(Utils.getContext())!=null?ABDeviceSDK.getInstance().getAndroidId(Utils.getContext()):emptyValue;
    }

    public static String getUserAgent() {
        String ua = ABDeviceSDK.getInstance().getUserAgent(Utils.getContext());
        return ua != null ? ua : emptyValue;
    }

    // 设备标识：Android ID
    public static String getDeviceId() {
        return getAndroidId();
    }

    /**
     * Zero screen sizes mean not yet measured. The managers are fetched lazily and then reused.
     */
    private static ConnectivityManager connectivityManager = null;
    private static WindowManager windowManager = null;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * Millisecond time of the last location request. It is read and written only inside the
     * synchronized refreshLocationThrottled.
     */
    private static long lastLocationRequestTime = 0;

    public static boolean isWifiConnected(Context context) {
        // The manager is taken from the first caller's application context, and later context
        // arguments are not used for the lookup.
        if (connectivityManager == null)
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(com.absdkg.a(new byte[]{}, ""));
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active network of TYPE_WIFI counts, and no active network gives false.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static String getAppInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_ID_S));
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), Utils.getContext().getPackageName());
            // The app version falls back to a fixed string when nothing is stored.
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), SharePreferUtil.getString(ABConstants.AB_SP_KEY.APP_VERSION, com.absdkg.a(new byte[]{}, "")));
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.w(com.absdkg.a(new byte[]{}, ""), e.getMessage(), true);
        }
        return "";
    }

    public static void cacheDeviceInfo() {
        Context context = ModuleContextHolder.getInstance().getContext();

        // The IMEI source is chosen in order: a non-empty value already held by EntityHolder, then
        // the device value if the permission check passes, else this fixed default.
        String imei = com.absdkg.a(new byte[]{}, "");
        if (!StringUtils.isEmpty(EntityHolder.getInstance().getImei())) {
            imei = EntityHolder.getInstance().getImei();
        } else if (CheckPermissionUtils.check(context, com.absdkg.a(new byte[]{}, ""))) {
            imei = DeviceInfo.getImei();
        }
        // Storing the IMEI lets getDeviceInfoJson read it later without another permission check.
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_IMEI, imei);
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_HARD_DISK_SIZE, String.valueOf(ABDeviceSDK.getInstance().getHardDiskSize()));
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_BOOT_TIME, String.valueOf(ABDeviceSDK.getInstance().getBootTime()));
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_DEVICE_USER_NAME, ABDeviceSDK.getInstance().getDeviceUserName());
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_MEMORY_SIZE, String.valueOf(ABDeviceSDK.getInstance().getMemorySize(Utils.getContext())));
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_DEVICE_USER_NAME,ABDeviceSDK.getInstance().getDeviceUserName());
    }

    public static String getDeviceInfoJson() {
        // handler is used without a null check, and the catch below handles only JSONException, so
        // a ModuleHandler must be set before this is called.
        ModuleHandler handler = ModuleContextHolder.getInstance().getModuleHandler();
        Context context = ModuleContextHolder.getInstance().getContext();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), com.absdkg.a(new byte[]{}, ""));
            // Both sizes can be 0 when no window manager could be obtained.
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), DeviceInfo.getScreenWidth());
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), DeviceInfo.getScreenHeight());
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), DeviceInfo.getOsVersion());
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), DeviceInfo.getBrand() + " " + DeviceInfo.getModel());
            // "2" marks a tablet and "1" any other screen.
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), DeviceInfo.isTablet() ? "2" : "1");
            // The stored UUID is sent with every match of a fixed substring removed.
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), SharePreferUtil.getString(ABConstants.AB_SP_KEY.UUID_S).replace(com.absdkg.a(new byte[]{}, ""), ""));
            LogUtils.e(com.absdkg.a(new byte[]{}, ""),com.absdkg.a(new byte[]{}, "")+SharePreferUtil.getString(ABConstants.AB_SP_KEY.UUID_S).replace(com.absdkg.a(new byte[]{}, ""), ""),true);
            // This and the disk, boot time and memory keys below read what cacheDeviceInfo stored
            // as strings.
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_IMEI));
            // OAID is sent when non-empty, otherwise a fixed fallback string goes under the same
            // key.
            if (!StringUtils.isEmpty(handler.getOAID())) {
                jsonObject.put(com.absdkg.a(new byte[]{}, ""), handler.getOAID());
                LogUtils.e(com.absdkg.a(new byte[]{}, ""),com.absdkg.a(new byte[]{}, "")+handler.getOAID(),true);
            } else {
                jsonObject.put(com.absdkg.a(new byte[]{}, ""), com.absdkg.a(new byte[]{}, ""));
                LogUtils.e(com.absdkg.a(new byte[]{}, ""),com.absdkg.a(new byte[]{}, ""),true);
            }
            LogUtils.e(com.absdkg.a(new byte[]{}, ""),com.absdkg.a(new byte[]{}, "")+DeviceInfo.getAndroidId(),true);
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), DeviceInfo.getAndroidId());
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), handler.getUserAgent());
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), RootUtils.isRoot());
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), RootUtils.isRoot());
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_HARD_DISK_SIZE));
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_BOOT_TIME));
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_USER_NAME));
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_MEMORY_SIZE));
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), "");
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_DEVICE_USER_NAME));

            // The test ID key is added only when a non-empty test ID exists.
            if (!StringUtils.isEmpty(handler.getTestID())) {
                jsonObject.put(com.absdkg.a(new byte[]{}, ""), handler.getTestID());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.w(com.absdkg.a(new byte[]{}, ""), e.getMessage(), true);
        }
        return "";
    }

    public static String getNetworkInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Prefixing with "" turns the status value into a string.
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), "" + NetUtils.getNetWorkStatus());
            // A fixed fallback replaces an empty operator code, so the key is always present.
            if (!StringUtils.isEmpty(ABDeviceSDK.getInstance().getNetOperatorCode(Utils.getContext()))) {
                jsonObject.put(com.absdkg.a(new byte[]{}, ""), ABDeviceSDK.getInstance().getNetOperatorCode(Utils.getContext()));
            } else {
                jsonObject.put(com.absdkg.a(new byte[]{}, ""), com.absdkg.a(new byte[]{}, ""));
            }
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), ABDeviceSDK.getInstance().getCountryCode(Utils.getContext()));
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.w(com.absdkg.a(new byte[]{}, ""), e.getMessage(), true);
        }
        return "";
    }

    public static String getLocationInfoJson(boolean requestLocation) {
        // All fields come from preferences, so they describe the last stored fix. Accuracy
        // defaults to 0 when none is stored.
        String country = SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_LOCATION_COUNTRY);
        String street = SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_LOCATION_STREET);
        String city = SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_LOCATION_CITY);
        String subLocality = SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_LOCATION_SUBLOCALITY);
        String state = SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_LOCATION_STATE);
        String latitude = SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_LOCATION_LATITUDE);
        String longitude = SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_LOCATION_LONGITUDE);
        String coordinateTime = SharePreferUtil.getString(ABConstants.AB_SP_KEY.AB_LOCATION_COORDINATETIME);
        Float accuracy = SharePreferUtil.getFloat(ABConstants.AB_SP_KEY.AB_LOCATION_LOCATIONACCURACY, 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), latitude);
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), longitude);
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), accuracy);
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), coordinateTime);
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), country);
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), street);
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), city);
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), subLocality);
            jsonObject.put(com.absdkg.a(new byte[]{}, ""), state);
        } catch (JSONException e) {
            LogUtils.w(com.absdkg.a(new byte[]{}, ""), e.getMessage(), true);
            return "";
        }
        // The refresh runs after the JSON is built, so no new fix can appear in this call's
        // result.
        if (requestLocation)
            refreshLocationThrottled();
        return jsonObject.toString();
    }

    // Requests a fresh location at most once every 30 seconds
    private static synchronized void refreshLocationThrottled() {
        long currentTime = System.currentTimeMillis();
        // Calls at 0 ms and 29,999 ms: the second returns early. At 30,000 ms the difference is
        // not below the limit, so a request goes out and the timestamp moves.
        if (currentTime - lastLocationRequestTime < 30 * 1000) {
            return;
        }
        lastLocationRequestTime = currentTime;
        LocationInfoUtils.getInstance().requestLocationOnce();
    }

    //获取屏幕的宽
    public static int getScreenWidth() {
        // The first measured value is kept for the life of the process, including across
        // orientation changes.
        if (screenWidth != 0) {
            return screenWidth;
        } else {
            initWindowManager();
            if (windowManager == null) {
                return 0;
            } else {
                Display display = windowManager.getDefaultDisplay();
                // From API 17 the real metrics, which include system decorations, are used. Older
                // versions use getSize, which excludes them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                    display.getRealMetrics(realDisplayMetrics);
                    screenWidth = realDisplayMetrics.widthPixels;
                    return screenWidth;
                }

                Point widthHeight = new Point();
                display.getSize(widthHeight);
                screenWidth = widthHeight.x;
                return screenWidth;
            }
        }
    }

    private static void initWindowManager() {
        if (windowManager == null) {
            // The service is taken from the application context so no shorter-lived context is
            // held in the static field.
            windowManager = (WindowManager) Utils.getContext().getApplicationContext().getSystemService(com.absdkg.a(new byte[]{}, ""));
        }
    }

    //获得屏幕高
    public static int getScreenHeight() {
        // Mirrors getScreenWidth, caching heightPixels or the y of the display size.
        if (screenHeight != 0) {
            return screenHeight;
        } else {
            initWindowManager();
            if (windowManager == null) {
                return 0;
            } else {
                Display display = windowManager.getDefaultDisplay();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                    display.getRealMetrics(realDisplayMetrics);
                    screenHeight = realDisplayMetrics.heightPixels;
                    return screenHeight;
                }

                Point widthHeight = new Point();
                display.getSize(widthHeight);
                screenHeight = widthHeight.y;
                return screenHeight;
            }
        }
    }

    //获取用户标签
    public static String getUserProfileJson() {
        ModuleHandler handler = ModuleContextHolder.getInstance().getModuleHandler();
        JSONObject userProfile = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            // Year of birth is added only when positive. Gender is added only for the male or
            // female values, and other positive codes are skipped.
            if (handler.getYob() > 0) {
                userProfile.put(com.absdkg.a(new byte[]{}, ""), handler.getYob());
            }
            if (handler.getGender() > 0) {
                if (ABAdGender.ABAdGenderMale.getGender() == handler.getGender()) {
                    userProfile.put(com.absdkg.a(new byte[]{}, ""), com.absdkg.a(new byte[]{}, ""));
                } else if (ABAdGender.ABAdGenderFemale.getGender() == handler.getGender()) {
                    userProfile.put(com.absdkg.a(new byte[]{}, ""), com.absdkg.a(new byte[]{}, ""));
                }
            }
            // Keywords are copied one by one into a JSON array that is added only when the list is
            // non-null and non-empty.
            if (handler.getKeywords() != null && handler.getKeywords().size() > 0) {
                for (int i = 0; i < handler.getKeywords().size(); i++) {
                    jsonArray.put(handler.getKeywords().get(i));
                }
                userProfile.put(com.absdkg.a(new byte[]{}, ""), jsonArray);
            }
            if (!StringUtils.isEmpty(handler.getUserId())) {
                userProfile.put(com.absdkg.a(new byte[]{}, ""), handler.getUserId());
            }
            if (!StringUtils.isEmpty(handler.getMobileMD5())) {
                userProfile.put(com.absdkg.a(new byte[]{}, ""), handler.getMobileMD5());
            }

            // When the serialized object equals this stored string, "" is returned instead of the
            // JSON text.
            if (userProfile.toString().equals(com.absdkg.a(new byte[]{}, ""))) {
                return "";
            }
            return userProfile.toString();
        } catch (JSONException e) {
            LogUtils.w(com.absdkg.a(new byte[]{}, ""), e.getMessage(), true);
        }
        return "";
    }

    public static void openUrl(Context context, String url) {
        try {
            // The intent action comes from a stored string. Any failure to parse or start the
            // intent, such as no matching activity, is logged and dropped.
            Intent intent = new Intent(com.absdkg.a(new byte[]{}, ""), Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.w(com.absdkg.a(new byte[]{}, ""), e.getMessage(), true);
        }
    }

    public static String generateRequestId() {
        String requestId = com.absdkg.a(new byte[]{}, "");
        long time = System.currentTimeMillis();
        int random = randomSixDigitNumber();

        // The id is a fixed prefix, a separator, the current time in milliseconds, another
        // separator and a six-digit random number.
        return requestId + com.absdkg.a(new byte[]{}, "") + time + com.absdkg.a(new byte[]{}, "") + random;
    }

    public static int randomSixDigitNumber() {
        // Math.random is in [0,1), so the product is in [100000, 1000000) and the cast gives
        // 100000 to 999999. A draw of 0.5 gives 5.5 × 100000 = 550000.
        return (int) ((Math.random() * 9 + 1) * 100000);
    }
}
