// Stand-in for the PictureSelector library (com.luck.picture.lib, not served by any registry here): only the members this app calls.
package com.luck.picture.lib;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;

/**
 * Options of one picker request, sent with {@link #forResult(int)}.
 */
public class PictureSelectionModel {

    private final PictureSelector mSelector;
    private final boolean mCamera;
    private boolean mMultiple;
    private int mMaxSelectNum = 9;

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        mSelector = selector;
        mCamera = camera;
    }

    /**
     * PictureConfig.MULTIPLE allows several picks; any other mode allows one.
     */
    public PictureSelectionModel selectionMode(int mode) {
        mMultiple = mode == PictureConfig.MULTIPLE;
        return this;
    }

    /**
     * Most files picked at once in MULTIPLE mode (9 unless set). Only the system photo picker of
     * Android 13 and later can enforce it.
     */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (mCamera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The photo picker shows images and videos when no type is set.
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            if (mMultiple && mMaxSelectNum > 1) {
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX,
                        Math.min(mMaxSelectNum, MediaStore.getPickImagesMaxLimit()));
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMultiple);
        }
        mSelector.startActivityForResult(intent, requestCode);
    }
}
