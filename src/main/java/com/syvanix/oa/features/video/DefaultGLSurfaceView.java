package com.syvanix.oa.features.video;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

/**
 * The meeting's single video surface: local preview, a remote camera or a screen share are drawn
 * into it, one at a time (see VideoRoomTest).
 */
public class DefaultGLSurfaceView extends SurfaceViewRenderer {

    public DefaultGLSurfaceView(Context context) {
        super(context);
    }

    public DefaultGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
