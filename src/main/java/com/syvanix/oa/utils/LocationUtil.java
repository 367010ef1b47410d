package com.syvanix.oa.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.syvanix.oa.app.MApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared AMap client for single location requests. Every registered listener hears every
 * result, whoever asked for it, until it removes itself.
 */
public class LocationUtil {

    private static AMapLocationClient mLocationClient;

    private static final List<AMapLocationListener> mListeners = new ArrayList<>();

    public static void addListener(AMapLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public static void removeListener(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Asks for one high-accuracy fix with address; the result goes to all listeners on the main
     * thread.
     */
    public static void requestLocation() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(MApplication.getInstance());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(LocationUtil::dispatch);
        }
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    /**
     * A copy is walked, because listeners often remove themselves from inside the callback.
     */
    private static void dispatch(AMapLocation location) {
        for (AMapLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onLocationChanged(location);
        }
    }
}
