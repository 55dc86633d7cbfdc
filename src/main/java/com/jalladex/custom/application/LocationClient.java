/*
 * Gets one location fix per request. requestLocation registers this listener with each enabled
 * provider on a private background looper. The first fix removes the listener from all providers,
 * reverse-geocodes the coordinates to a city and address line, saves them in preferences and sends
 * a BAIDU_LOCATION event. start is the same as one requestLocation call.
 */
package com.jalladex.custom.application;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.List;

/*
 * 定位: 系统 LocationManager 取一次位置, Geocoder 得出城市与地址, 存入 preferences 并发出 BAIDU_LOCATION 事件
 */
public class LocationClient implements LocationListener {

    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private long lastRequestTime;
    private final Looper looper;

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
        // 定位结果在后台线程送达: Geocoder 的地址解析是网络查询, 不可占用主线程
        HandlerThread thread = new HandlerThread("location");
        thread.start();
        looper = thread.getLooper();
    }

    public void start() {
        requestLocation();
    }

    // 0: 已发起定位; 6: 距上次请求不足 1 秒
    public int requestLocation() {
        long now = SystemClock.elapsedRealtime();
        // Throttles repeated calls: after a request at 5000 ms of elapsed time, a call at 5600
        // returns 6 and requests nothing, while one at 6100 goes ahead. A lastRequestTime of 0
        // means no request has been made yet.
        if (lastRequestTime != 0 && now - lastRequestTime < 1000) {
            return 6;
        }
        lastRequestTime = now;
        // Network and GPS are both asked with no minimum time or distance, so whichever answers
        // first supplies the fix.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                try {
                    locationManager.requestLocationUpdates(provider, 0, 0, this, looper);
                } catch (SecurityException e) {
                    // 没有定位权限: 不会有定位结果
                }
            }
        }
        // 0 is returned even when no provider was enabled or permission was missing, and in that
        // case no result arrives.
        return 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stops updates from every provider this listener was registered with, so each
        // requestLocation call yields a single fix.
        locationManager.removeUpdates(this);
        String city = "";
        String address = "";
        try {
            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                // getLocality and getAddressLine may return null, so city or address can end up
                // null rather than empty.
                city = found.get(0).getLocality();
                address = found.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // 无法解析地址: 城市与地址留空, 即定位失败
        }
        // Saved even when geocoding failed, so the coordinates are stored alongside an empty city.
        AppContext.getInstance().preferences.saveLocation(city, address, location.getLatitude(), location.getLongitude());
        Bundle bundle = new Bundle();
        // Listeners read these exact keys, including the capitalised Longitude and Latitude. The
        // city is not in the bundle and is available only from preferences.
        bundle.putString("address", address);
        bundle.putDouble("Longitude", location.getLongitude());
        bundle.putDouble("Latitude", location.getLatitude());
        AppContext.getInstance().getEventManager().sendEvent("BAIDU_LOCATION", 0, bundle);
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
}
