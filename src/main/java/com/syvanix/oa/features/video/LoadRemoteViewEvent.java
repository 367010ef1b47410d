package com.syvanix.oa.features.video;

/**
 * Posted once a remote feed has been attached to the meeting's renderer.
 */
public class LoadRemoteViewEvent {

    /**
     * Whether the feed is a screen share rather than camera video.
     */
    private final boolean isShareScreen;

    public LoadRemoteViewEvent(boolean isShareScreen) {
        this.isShareScreen = isShareScreen;
    }

    public boolean isShareScreen() {
        return isShareScreen;
    }
}
