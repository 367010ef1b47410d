// Stand-in for the WebRTC Android library (org.webrtc, not served by any registry here): only the members this app calls.
package org.webrtc;

/**
 * Holds the EGL context renderers share. This stand-in has no GL context: its native context
 * handle is 0.
 */
public interface EglBase {

    static EglBase create() {
        return () -> () -> 0;
    }

    Context getEglBaseContext();

    /**
     * The shared context handed to renderers.
     */
    interface Context {
        long getNativeEglContext();
    }
}
