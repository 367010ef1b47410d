// Stand-in for the update-app library (not served by any registry here): only the members this app calls.
package com.vector.update_app;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * Network access the update manager goes through: fetching the update information and
 * downloading the new APK.
 */
public interface HttpManager extends Serializable {

    /**
     * Fetches url with a GET request carrying params and hands the reply text to callBack.
     */
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    /**
     * Fetches url with a POST request carrying params and hands the reply text to callBack.
     */
    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /**
     * Downloads url into the directory path as fileName, reporting to callback.
     */
    void download(String url, String path, String fileName, FileCallback callback);

    /**
     * Stops a running download.
     */
    void stop();

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        /**
         * @param progress share downloaded, from 0 to 1
         * @param total    total size in bytes
         */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
