// Stand-in for the PictureSelector library (com.luck.picture.lib, not served by any registry here): only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system camera or media picker for an activity or fragment; the result comes back to
 * its onActivityResult and is read with {@link #obtainMultipleResult(Intent)}.
 */
public final class PictureSelector {

    private final Activity mActivity;
    private final Fragment mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    /**
     * The result is delivered to the fragment rather than to its activity.
     */
    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /**
     * Picks existing media; chooseMode is the media kind (this app always asks for
     * PictureMimeType.ofAll(), images and videos).
     */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, false);
    }

    /**
     * Takes a photo with the system camera.
     */
    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, true);
    }

    void startActivityForResult(Intent intent, int requestCode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Reads the picked files from a result intent. A camera result carries only the photo's
     * bitmap, which is written to a JPEG file in the app's cache; a picker result carries content
     * URIs, which are resolved (or copied) to files. URIs that cannot be turned into a file are
     * left out.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        Bitmap photo = data.getParcelableExtra("data");
        if (photo != null) {
            File file = new File(Utils.getApp().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            if (ImageUtils.save(photo, file, Bitmap.CompressFormat.JPEG)) {
                result.add(new LocalMedia(file.getAbsolutePath()));
            }
            return result;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                addUri(result, clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            addUri(result, data.getData());
        }
        return result;
    }

    private static void addUri(List<LocalMedia> result, Uri uri) {
        File file = UriUtils.uri2File(uri);
        if (file != null) {
            result.add(new LocalMedia(file.getAbsolutePath()));
        }
    }
}
