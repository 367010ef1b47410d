// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.image.support;

/**
 * Options for one image load: placeholder and error images, and corner rounding.
 */
public class LoadOption {
    private int mLoadingResId;
    private int mLoadErrorResId;
    private int mRoundRadius;

    public LoadOption() {
    }

    /**
     * @param loadingResId   shown while loading
     * @param loadErrorResId shown when the load fails
     */
    public LoadOption(int loadingResId, int loadErrorResId) {
        mLoadingResId = loadingResId;
        mLoadErrorResId = loadErrorResId;
    }

    /**
     * @param roundRadius corner radius in pixels
     */
    public LoadOption setRoundRadius(int roundRadius) {
        mRoundRadius = roundRadius;
        return this;
    }

    public int getLoadingResId() {
        return mLoadingResId;
    }

    public int getLoadErrorResId() {
        return mLoadErrorResId;
    }

    public int getRoundRadius() {
        return mRoundRadius;
    }
}
