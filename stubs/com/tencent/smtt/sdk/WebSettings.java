// Stand-in for the Tencent TBS (X5) web SDK (com.tencent.tbs.tbssdk:sdk, not served by any registry here): only the members this app calls.
package com.tencent.smtt.sdk;

/**
 * Settings of a {@link WebView}. Without the X5 core the SDK runs on the system web view, so each
 * setting goes to the system view's settings.
 */
public class WebSettings {

    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    private final android.webkit.WebSettings mSystemSettings;

    WebSettings(android.webkit.WebSettings systemSettings) {
        mSystemSettings = systemSettings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSystemSettings.setJavaScriptEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mSystemSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSystemSettings.setDomStorageEnabled(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        mSystemSettings.setDatabaseEnabled(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
        mSystemSettings.setAppCacheEnabled(flag);
    }

    public void setAppCachePath(String appCachePath) {
        mSystemSettings.setAppCachePath(appCachePath);
    }

    public void setCacheMode(int mode) {
        mSystemSettings.setCacheMode(mode);
    }

    public void setAllowFileAccess(boolean allow) {
        mSystemSettings.setAllowFileAccess(allow);
    }

    public void setSupportZoom(boolean support) {
        mSystemSettings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSystemSettings.setBuiltInZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        mSystemSettings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mSystemSettings.setLoadWithOverviewMode(overview);
    }

    public String getUserAgentString() {
        return mSystemSettings.getUserAgentString();
    }

    /**
     * Sets the whole user agent string.
     */
    public void setUserAgent(String ua) {
        mSystemSettings.setUserAgentString(ua);
    }
}
