// Stand-in for the Tencent TBS (X5) web SDK (com.tencent.tbs.tbssdk:sdk, not served by any registry here): only the members this app calls.
package com.tencent.smtt.export.external.interfaces;

/**
 * An SSL error met while loading a page, handed to WebViewClient.onReceivedSslError.
 */
public interface SslError {
}
