/*
 * Holds a longitude, latitude and address as strings, filled through setters and not read here.
 */
package com.syvanix.oa.bean;

public class JsLocationResultBean {
    private String lon;
    private String lat;
    private String address;

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
