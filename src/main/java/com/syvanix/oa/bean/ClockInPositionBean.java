package com.syvanix.oa.bean;

import com.amap.api.maps.model.LatLng;
import com.syvanix.oa.features.map.cluster.ClusterItem;

/**
 * Where a colleague clocked in: coordinates as text, address and employee number. The map
 * position is not sent by the server; it is set from the coordinates before clustering.
 */
public class ClockInPositionBean implements ClusterItem {
    private String latitude;
    private String longitude;
    private String addr;
    private String employeeNo;
    private transient LatLng position;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddr() {
        return addr;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
