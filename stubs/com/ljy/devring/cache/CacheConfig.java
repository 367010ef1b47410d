// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.cache;

import java.io.File;

/**
 * Disk cache settings (folder, entry count, total size).
 */
public class CacheConfig {
    private File mDiskCacheFolder;
    private int mDiskCacheMaxCount;
    private int mDiskCacheMaxSize;

    public CacheConfig setDiskCacheFolder(File diskCacheFolder) {
        mDiskCacheFolder = diskCacheFolder;
        return this;
    }

    public CacheConfig setDiskCacheMaxCount(int diskCacheMaxCount) {
        mDiskCacheMaxCount = diskCacheMaxCount;
        return this;
    }

    /**
     * @param diskCacheMaxSize total size in bytes
     */
    public CacheConfig setDiskCacheMaxSize(int diskCacheMaxSize) {
        mDiskCacheMaxSize = diskCacheMaxSize;
        return this;
    }
}
