/*
 * Starts the camera or the image picker from a host Activity and turns the returned result into a
 * file Uri. init must run before takePicture, because it chooses the file the camera writes into.
 * That same file is read back when the camera result arrives, so calling init again in between
 * makes the result point at a new, empty file, and the result is reported as a cancel. Each
 * onActivityResult call reports exactly one callback.
 */
package com.syvanix.oa.features.im.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;

/**
 * 拍照或从相册选图。结果（本地文件的 Uri）经 OnPhotoResultListener 返回；宿主 Activity 需把
 * onActivityResult 转给本类
 */
public class PhotoUtils {

    /**
     * 拍照
     */
    public static final int INTENT_TAKE = 2;
    /**
     * 从相册选择
     */
    public static final int INTENT_SELECT = 3;

    private OnPhotoResultListener onPhotoResultListener;

    /**
     * 拍照时照片保存的文件
     */
    private File pictureFile;

    public PhotoUtils(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    /**
     * 准备拍照文件的位置（应用缓存目录下）
     */
    public void init() {
        // The millisecond timestamp in the name gives each init its own file in the app's internal
        // cache.
        pictureFile = new File(PathUtils.getInternalAppCachePath(), "photo_" + System.currentTimeMillis() + ".jpg");
    }

    public void takePicture(Activity activity) {
        // The file exists before the camera starts, so the Uri passed as EXTRA_OUTPUT names a real
        // file. The photo is read back from pictureFile, not from the returned intent.
        FileUtils.createOrExistsFile(pictureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(pictureFile));
        // These grant flags let the camera app read and write through the Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, INTENT_TAKE);
    }

    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, INTENT_SELECT);
    }

    /**
     * 处理拍照、选图的返回。取消或取不到图片时回调 onPhotoCancel
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            onPhotoResultListener.onPhotoCancel();
            return;
        }
        File file = null;
        // Any other request code with RESULT_OK leaves file null and ends in onPhotoCancel.
        if (requestCode == INTENT_TAKE) {
            file = pictureFile;
        } else if (requestCode == INTENT_SELECT && data != null && data.getData() != null) {
            file = UriUtils.uri2File(data.getData());
        }
        // If the camera wrote nothing, the file created by takePicture is still empty and is
        // treated as a cancel. The same happens when a picked Uri cannot be turned into an
        // existing file.
        if (file == null || !file.exists() || file.length() == 0) {
            onPhotoResultListener.onPhotoCancel();
            return;
        }
        onPhotoResultListener.onPhotoResult(Uri.fromFile(file));
    }

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }
}
