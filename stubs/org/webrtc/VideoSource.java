// Stand-in for the WebRTC Android library (org.webrtc, not served by any registry here): only the members this app calls.
package org.webrtc;

/**
 * The source a local VideoTrack is made from.
 */
public class VideoSource {
}
