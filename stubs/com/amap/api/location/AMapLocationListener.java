// Stand-in for the AMap (Gaode) map, location and search SDK (a map and location device and a remote service, which can't run here): only the members this app calls.
package com.amap.api.location;

/**
 * Told each fix or failure of an AMapLocationClient, on the main thread.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
