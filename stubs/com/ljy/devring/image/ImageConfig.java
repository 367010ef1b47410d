// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.image;

import java.io.File;

/**
 * Settings of the Glide-based image module.
 */
public class ImageConfig {
    private boolean mIsUseOkhttp;
    private boolean mIsShowTransition;
    private boolean mIsDiskCacheExternal;
    private int mDiskCacheSize;
    private File mDiskCacheFile;

    /**
     * Glide's OkHttp integration is not on this build's classpath, so Glide keeps its own
     * HttpUrlConnection loader either way.
     */
    public ImageConfig setIsUseOkhttp(boolean isUseOkhttp) {
        mIsUseOkhttp = isUseOkhttp;
        return this;
    }

    /**
     * When true, loaded images cross-fade in.
     */
    public ImageConfig setIsShowTransition(boolean isShowTransition) {
        mIsShowTransition = isShowTransition;
        return this;
    }

    public ImageConfig setIsDiskCacheExternal(boolean isDiskCacheExternal) {
        mIsDiskCacheExternal = isDiskCacheExternal;
        return this;
    }

    /**
     * @param diskCacheSize bytes
     */
    public ImageConfig setDiskCacheSize(int diskCacheSize) {
        mDiskCacheSize = diskCacheSize;
        return this;
    }

    public ImageConfig setDiskCacheFile(File diskCacheFile) {
        mDiskCacheFile = diskCacheFile;
        return this;
    }

    boolean isShowTransition() {
        return mIsShowTransition;
    }

    int getDiskCacheSize() {
        return mDiskCacheSize;
    }

    File getDiskCacheFile() {
        return mDiskCacheFile;
    }
}
