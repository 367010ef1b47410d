// Stand-in for the WebRTC Android library (org.webrtc, not served by any registry here): only the members this app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio and video tracks of one local or remote stream.
 */
public class MediaStream {

    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();

    @Override
    public String toString() {
        return "[MediaStream: audio " + audioTracks.size() + ", video " + videoTracks.size() + "]";
    }
}
