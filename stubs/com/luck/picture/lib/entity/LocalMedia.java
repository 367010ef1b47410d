// Stand-in for the PictureSelector library (com.luck.picture.lib, not served by any registry here): only the members this app calls.
package com.luck.picture.lib.entity;

/**
 * One picked or captured file.
 */
public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /**
     * Absolute path of the file on the device.
     */
    public String getPath() {
        return path;
    }
}
