// Stand-in for the PictureSelector library (com.luck.picture.lib, not served by any registry here): only the members this app calls.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /**
     * Request code the app uses when it opens the picker.
     */
    public static final int CHOOSE_REQUEST = 188;

    /**
     * Selection mode allowing more than one pick.
     */
    public static final int MULTIPLE = 2;

    /**
     * Media kind: images and videos.
     */
    public static final int TYPE_ALL = 0;

    private PictureConfig() {
    }
}
