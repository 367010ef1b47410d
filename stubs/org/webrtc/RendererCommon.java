// Stand-in for the WebRTC Android library (org.webrtc, not served by any registry here): only the members this app calls.
package org.webrtc;

/**
 * Types shared by the video renderers.
 */
public class RendererCommon {

    /**
     * Hears about the frames a renderer draws.
     */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    /**
     * How a frame is fitted into the view: whole and letterboxed (FIT), or filling the view and
     * cropped (FILL).
     */
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }
}
