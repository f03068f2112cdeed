/*
 * Takes one location fix and caches it in SharePreferUtil for later reads. requestLocationOnce
 * checks permissions, picks a provider and asks for a single update on the main looper; the
 * callback stores the coordinates at once, then resolves an address on a new thread. Nothing is
 * returned: callers read the stored keys. If permission, the provider or geocoding fails, those
 * keys keep their previous values.
 */
package com.adbright.commonlib.utils;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 定位：取一次位置，把经纬度、精度、时间和解析出的地址存入 SharePreferUtil。
 */
public class LocationInfoUtils {

    private static LocationInfoUtils instance;

    public static synchronized LocationInfoUtils getInstance() {
        if (instance == null) {
            instance = new LocationInfoUtils();
        }
        return instance;
    }

    private LocationInfoUtils() {
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocationOnce() {
        final Context context = Utils.getContext();
        // Either permission is enough to continue; the fine permission only matters when choosing
        // GPS below.
        boolean fine = CheckPermissionUtils.check(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = CheckPermissionUtils.check(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!fine && !coarse) {
            LogUtils.w("location permission not granted", false);
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // GPS is chosen only with the fine permission and GPS switched on; otherwise the network
        // provider is used. For example, coarse permission only, with GPS on, still gives network.
        String provider = fine && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // If the chosen provider is off, no update is requested and the stored location is left as
        // it was.
        if (!manager.isProviderEnabled(provider)) {
            return;
        }
        // Any exception from the request is logged at debug level and dropped.
        try {
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Called on the main thread, because the main looper was passed with the
                    // request.
                    saveLocation(context, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (Exception e) {
            LogUtils.w(e.getMessage(), false);
        }
    }

    /**
     * Coordinates and time are stored as strings and accuracy as a float; reading accuracy with
     * getString, or a coordinate with getFloat, throws ClassCastException.
     */
    private void saveLocation(final Context context, final Location location) {
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_LOCATION_LATITUDE, String.valueOf(location.getLatitude()));
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_LOCATION_LONGITUDE, String.valueOf(location.getLongitude()));
        SharePreferUtil.putFloat(ABConstants.AB_SP_KEY.AB_LOCATION_LOCATIONACCURACY, location.getAccuracy());
        SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_LOCATION_COORDINATETIME, String.valueOf(location.getTime()));
        // Without a geocoder only the four coordinate keys are written, and the address keys keep
        // any earlier values.
        if (!Geocoder.isPresent()) {
            return;
        }
        // 地址解析会访问网络，放到后台线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one address for this fix's coordinates.
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // With no match the old address keys stay, so they may describe an earlier
                    // location.
                    if (addresses == null || addresses.isEmpty()) {
                        return;
                    }
                    Address address = addresses.get(0);
                    // A null field from Address goes into putString(null), which removes that key
                    // from SharedPreferences.
                    SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_LOCATION_COUNTRY, address.getCountryName());
                    SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_LOCATION_STATE, address.getAdminArea());
                    SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_LOCATION_CITY, address.getLocality());
                    SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_LOCATION_SUBLOCALITY, address.getSubLocality());
                    SharePreferUtil.putString(ABConstants.AB_SP_KEY.AB_LOCATION_STREET, address.getThoroughfare());
                } catch (Exception e) {
                    LogUtils.w(e.getMessage(), false);
                }
            }
        }).start();
    }
}
