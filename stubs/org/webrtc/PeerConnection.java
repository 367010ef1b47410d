// Stand-in for the WebRTC Android library (org.webrtc, not served by any registry here): only the members this app calls.
package org.webrtc;

/**
 * A connection to a remote peer; this app only names its ICE server type.
 */
public class PeerConnection {

    /**
     * A STUN or TURN server used to set up the connection.
     */
    public static class IceServer {
    }
}
