package com.ralvelor.platform.dsbridge.lib_dsbridge;

/**
 * Receives the value a page's JavaScript handler returned to {@link DWebView#callHandler}.
 *
 * @param <T> type of the returned value: Boolean, String, Number, org.json.JSONObject or
 *            org.json.JSONArray, as the page returned it
 */
public interface OnReturnValue<T> {

    void onValue(T retValue);
}
