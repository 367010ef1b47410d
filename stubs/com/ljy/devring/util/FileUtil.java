// Stand-in for the DevRing library (not served by any registry here): only the members this app calls.
package com.ljy.devring.util;

import android.os.Environment;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {
    /**
     * Whether external storage is mounted and writable.
     */
    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Deletes file; a directory is deleted with everything in it.
     *
     * @return true when nothing is left at that path
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }
}
