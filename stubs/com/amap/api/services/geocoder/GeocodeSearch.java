// Stand-in for the AMap (Gaode) map, location and search SDK (a map and location device and a remote service, which can't run here): only the members this app calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.Locale;

/**
 * Reverse geocoding, answered off the main thread and handed to the listener on it, as the SDK
 * does. The address of a point is the one that the device's position setting gives (the system
 * property {@code amap.location} = "latitude,longitude,address", see AMapLocationClient) when the
 * point lies within the query's radius of that position; otherwise the plain coordinates, as
 * "latitude,longitude".
 */
public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private static final int SUCCESS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Thread(() -> {
            RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(addressOf(query)));
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, SUCCESS);
                }
            });
        }, "amap-regeocode").start();
    }

    private static String addressOf(RegeocodeQuery query) {
        double lat = query.point.getLatitude();
        double lng = query.point.getLongitude();
        String setting = System.getProperty("amap.location");
        if (setting != null) {
            String[] parts = setting.split(",", 3);
            if (parts.length == 3 && !parts[2].trim().isEmpty()
                    && AMapUtils.calculateLineDistance(new LatLng(lat, lng),
                    new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()))) <= query.radius) {
                return parts[2].trim();
            }
        }
        return String.format(Locale.ROOT, "%.6f,%.6f", lat, lng);
    }

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
