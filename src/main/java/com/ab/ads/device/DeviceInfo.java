package com.ab.ads.device;

import android.content.res.Configuration;

import com.StringDecoder3;
import com.adbright.commonlib.utils.Utils;
import com.adbright.devicesdk.ABDeviceSDK;

public class DeviceInfo {

    public static final String emptyValue = "";

    private DeviceInfo() {
        throw new UnsupportedOperationException(StringDecoder3.decode(new byte[]{}, ""));
    }

    public static String getImei() {
        return ABDeviceSDK.getInstance().getIMEI(Utils.getContext()) != null ? ABDeviceSDK.getInstance().getIMEI(Utils.getContext()) : StringDecoder3.decode(new byte[]{}, "");
    }

    public static String getModel2() {
        return ABDeviceSDK.getInstance().getModel();
    }

    public static String getOsVersion2() {
        return ABDeviceSDK.getInstance().getOsVersion();
    }

    public static String getBrand2() {
        return ABDeviceSDK.getInstance().getBrand();
    }

    public static boolean isTablet() {
        return (Utils.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getAndroidId2() {
        return ABDeviceSDK.getInstance().getAndroidId(Utils.getContext())!=null?ABDeviceSDK.getInstance().getAndroidId(Utils.getContext()):emptyValue;
    }

    public static String getUserAgent2() {
        String ua = ABDeviceSDK.getInstance().getUserAgent(Utils.getContext());
        return ua != null ? ua : emptyValue;
    }
}
