// Stand-in for the Tencent TBS (X5) web SDK (com.tencent.tbs.tbssdk:sdk, not served by any registry here): only the members this app calls.
package com.tencent.smtt.export.external.interfaces;

/**
 * Decides what happens to a load that met an SSL error.
 */
public interface SslErrorHandler {

    /**
     * Stops the load.
     */
    void cancel();
}
