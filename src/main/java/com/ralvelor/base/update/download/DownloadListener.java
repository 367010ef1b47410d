package com.ralvelor.base.update.download;

/**
 * Progress of one DownloadUtil download, reported from the download thread.
 */
public interface DownloadListener {

    void onStart();

    /**
     * @param progress downloaded share of the file, from 0 to 1
     * @param total    file size in bytes
     */
    void onProgress(float progress, long total);

    /**
     * @param path absolute path of the saved file
     */
    void onFinish(String path);

    void onFailure(String msg);
}
