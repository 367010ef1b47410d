// Stand-in for the PictureSelector library (com.luck.picture.lib, not served by any registry here): only the members this app calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /**
     * The media kind covering images and videos.
     */
    public static int ofAll() {
        return PictureConfig.TYPE_ALL;
    }

    private PictureMimeType() {
    }
}
