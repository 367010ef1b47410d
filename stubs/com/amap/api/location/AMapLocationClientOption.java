// Stand-in for the AMap (Gaode) map, location and search SDK (a map and location device and a remote service, which can't run here): only the members this app calls.
package com.amap.api.location;

/**
 * How a client locates: once or every interval (ms), with or without an address.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean onceLocation;
    private long gpsFirstTimeout = 30000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval < 1000 ? 1000 : interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public void setGpsFirstTimeout(long timeout) {
        gpsFirstTimeout = timeout;
    }

    long interval() {
        return interval;
    }

    boolean needAddress() {
        return needAddress;
    }

    boolean onceLocation() {
        return onceLocation;
    }
}
