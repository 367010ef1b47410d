// Stand-in for the Tencent TBS (X5) web SDK (com.tencent.tbs.tbssdk:sdk, not served by any registry here): only the members this app calls.
package com.tencent.smtt.sdk;

/**
 * Told when the page asks for a download instead of a page load.
 */
public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
