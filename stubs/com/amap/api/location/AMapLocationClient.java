// Stand-in for the AMap (Gaode) map, location and search SDK (a map and location device and a remote service, which can't run here): only the members this app calls.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Locates this device and tells its listener on the main thread, once or every interval of its
 * option, until stopped.
 * <p>
 * The device's position is the setting that names it: the system property {@code amap.location}
 * = "latitude,longitude[,address]" (e.g. "39.9087,116.3975,北京市东城区东长安街1号"). The address
 * comes with the fix when the option asks for one. Without the location permission the fix fails
 * with the SDK's code 12; without the setting (no GPS, Wi-Fi or cell fix) with its code 13.
 */
public class AMapLocationClient {

    /** The setting that names this device's position. */
    public static final String POSITION_PROPERTY = "amap.location";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Timer timer;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public synchronized void startLocation() {
        stopLocation();
        if (option.onceLocation()) {
            mainHandler.post(this::deliver);
            return;
        }
        timer = new Timer("amap-location", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(AMapLocationClient.this::deliver);
            }
        }, 0, option.interval());
    }

    public synchronized void stopLocation() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        if (listener != null) {
            listener.onLocationChanged(locate());
        }
    }

    private AMapLocation locate() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(12, "缺少定位权限");
        }
        String[] position = position();
        if (position == null) {
            return new AMapLocation(13, "定位失败，由于未获得WIFI列表和可用的基站信息，且GPS当前不可用");
        }
        return new AMapLocation(Double.parseDouble(position[0]), Double.parseDouble(position[1]),
                option.needAddress() && position.length > 2 ? position[2] : "");
    }

    /**
     * The setting's latitude, longitude and, if given, address; null when there is none.
     */
    private static String[] position() {
        String setting = System.getProperty(POSITION_PROPERTY);
        if (setting == null || setting.trim().isEmpty()) {
            return null;
        }
        String[] parts = setting.split(",", 3);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }
}
