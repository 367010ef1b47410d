// Stand-in for the jianjin custom camera library (not served by any registry here): only the members this app calls.
package com.jianjin.camera.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Camera preview with a shutter. There is no camera device here: the picture "taken" is the image
 * file named by the system property {@value #PROPERTY_IMAGE}. takePicture copies that file into the
 * app's cache directory and hands the copy's path to ISavePicCallback.saveComplete; without a
 * bound activity, a running preview or a readable file it calls saveFailure.
 */
public class CameraContainer extends FrameLayout {

    /**
     * System property naming the image file that the camera hands over as the taken picture.
     */
    public static final String PROPERTY_IMAGE = "jianjin.camera.image";

    private Activity activity;
    private boolean previewing;

    public CameraContainer(Context context) {
        super(context);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the camera for this activity and starts the preview.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        previewing = true;
    }

    public void onStart() {
        if (activity != null) {
            previewing = true;
        }
    }

    public void onStop() {
        previewing = false;
    }

    public void releaseCamera() {
        previewing = false;
        activity = null;
    }

    public void switchFlashMode() {
        CameraManager.getInstance(getContext()).switchFlashMode();
    }

    public void takePicture(ISavePicCallback callback) {
        if (activity == null || !previewing) {
            callback.saveFailure("camera not open");
            return;
        }
        String source = System.getProperty(PROPERTY_IMAGE);
        if (source == null || !new File(source).isFile()) {
            callback.saveFailure("no picture");
            return;
        }
        File out = new File(getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            callback.saveFailure(e.getMessage());
            return;
        }
        callback.saveComplete(out.getAbsolutePath());
    }
}
