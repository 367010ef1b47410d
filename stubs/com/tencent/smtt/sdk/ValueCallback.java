// Stand-in for the Tencent TBS (X5) web SDK (com.tencent.tbs.tbssdk:sdk, not served by any registry here): only the members this app calls.
package com.tencent.smtt.sdk;

/**
 * A callback that takes one value, such as the files picked for a file input.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
