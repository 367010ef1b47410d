// Stand-in for the WebRTC Android library (org.webrtc, not served by any registry here): only the members this app calls.
package org.webrtc;

/**
 * Something video frames of a VideoTrack are delivered to, such as a SurfaceViewRenderer. No media
 * flows in this stand-in.
 */
public interface VideoSink {
}
