// Stand-in for the WebRTC Android library (org.webrtc, not served by any registry here): only the members this app calls.
package org.webrtc;

/**
 * A capturer reading frames from a device camera.
 */
public interface CameraVideoCapturer {

    /**
     * Hears how a switch between the front and back camera ended.
     */
    interface CameraSwitchHandler {
        /**
         * @param isFrontCamera whether the front camera is now in use
         */
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}
