// Stand-in for the WebRTC Android library (org.webrtc, not served by any registry here): only the members this app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * A video track of a MediaStream: it can be switched on and off and keeps the sinks its frames go
 * to. No media flows in this stand-in.
 */
public class VideoTrack {

    private final List<VideoSink> sinks = new ArrayList<>();
    private boolean enabled = true;

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public void addSink(VideoSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }
}
