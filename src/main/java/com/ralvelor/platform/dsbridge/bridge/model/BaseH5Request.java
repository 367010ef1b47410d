package com.ralvelor.platform.dsbridge.bridge.model;

/**
 * A request that a page sends through the bridge: the page's app key, the bridge version it was
 * written for and the request's data, as in
 * {@code {"app_key":"...","Version":"1.0","data":{...}}}. The setters let fastjson fill it.
 *
 * @param <T> type of the data
 */
public class BaseH5Request<T> {

    private String app_key;
    private String Version;
    private T data;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
