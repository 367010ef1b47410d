package com.syvanix.oa.features.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Centred dialog showing a booked-meeting reminder; the caller builds and fills its view.
 */
public class MeetingRemindDialog extends Dialog {

    /**
     * @param width  window width in pixels; 0 or less keeps the view's own width
     * @param height window height in pixels; 0 or less keeps the view's own height
     */
    public MeetingRemindDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        window.setAttributes(params);
    }
}
