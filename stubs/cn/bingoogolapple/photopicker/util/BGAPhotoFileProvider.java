// Stand-in for the BGAPhotoPicker library (not served by any registry here): only the members this app calls.
package cn.bingoogolapple.photopicker.util;

import android.support.v4.content.FileProvider;

/**
 * The library's file provider: hands the camera app a content uri for the file it writes the photo
 * into (its manifest entry, which the manifest merger would bring, is in the app's manifest).
 */
public class BGAPhotoFileProvider extends FileProvider {
}
