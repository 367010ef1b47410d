// Stand-in for the Tencent TBS (X5) web SDK (com.tencent.tbs.tbssdk:sdk, not served by any registry here): only the members this app calls.
package com.tencent.smtt.sdk;

import android.net.Uri;

/**
 * Told about the progress of a {@link WebView} and asked for files when the page has a file input.
 * The defaults do nothing.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * File input of old pages: one file. The default answers nothing.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
    }

    /**
     * File input: the chosen files go to filePathCallback.
     *
     * @return true when the app will answer filePathCallback; false cancels the input
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /**
     * What the page's file input asks for.
     */
    public static abstract class FileChooserParams {

        /**
         * @return the MIME types of the input's accept attribute
         */
        public abstract String[] getAcceptTypes();
    }
}
