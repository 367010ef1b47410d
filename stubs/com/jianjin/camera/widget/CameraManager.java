// Stand-in for the jianjin custom camera library (not served by any registry here): only the members this app calls.
package com.jianjin.camera.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the camera options (here the flash mode) and the views that show them. The flash view is
 * selected while the flash is on, and the hint view shows flashHints[mode] (0 off, 1 on).
 */
public class CameraManager {

    public static final int FLASH_MODE_OFF = 0;
    public static final int FLASH_MODE_ON = 1;

    private static CameraManager sInstance;

    private final Context context;
    private int flashMode = FLASH_MODE_OFF;
    private ImageView flashView;
    private TextView flashHintView;
    private String[] flashHints;
    private int[] flashIcons;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CameraManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CameraManager(context);
        }
        return sInstance;
    }

    public void bindOptionMenuView(ImageView flashView, TextView flashHintView, View switchCameraView,
                                   String[] flashHints, int[] flashIcons) {
        this.flashView = flashView;
        this.flashHintView = flashHintView;
        this.flashHints = flashHints;
        this.flashIcons = flashIcons;
        showFlashMode();
    }

    public void unbindView() {
        flashView = null;
        flashHintView = null;
    }

    void switchFlashMode() {
        flashMode = flashMode == FLASH_MODE_OFF ? FLASH_MODE_ON : FLASH_MODE_OFF;
        showFlashMode();
    }

    private void showFlashMode() {
        if (flashView != null) {
            flashView.setSelected(flashMode == FLASH_MODE_ON);
            if (flashIcons != null && flashIcons.length > flashMode) {
                flashView.setImageResource(flashIcons[flashMode]);
            }
        }
        if (flashHintView != null && flashHints != null && flashHints.length > flashMode) {
            flashHintView.setText(flashHints[flashMode]);
        }
    }
}
