// Stand-in for the Janus WebRTC gateway client library (computician.janusclientapi, not served by any registry here): only the members this app calls.
package computician.janusclientapi;

/**
 * Which media a peer connection sends and receives. By default audio and camera video are sent
 * and received, and no screen.
 */
public class JanusMediaConstraints {

    private JanusVideo video = new JanusVideo();
    private boolean recvVideo = true;
    private boolean recvAudio = true;
    private boolean sendAudio = true;
    private boolean sendScreen = false;

    /**
     * The camera video to send; null sends none.
     */
    public void setVideo(JanusVideo video) {
        this.video = video;
    }

    public boolean getSendVideo() {
        return video != null;
    }

    public boolean getSendAudio() {
        return sendAudio;
    }

    public void setSendAudio(boolean sendAudio) {
        this.sendAudio = sendAudio;
    }

    public boolean getRecvVideo() {
        return recvVideo;
    }

    public void setRecvVideo(boolean recvVideo) {
        this.recvVideo = recvVideo;
    }

    public boolean getRecvAudio() {
        return recvAudio;
    }

    public void setRecvAudio(boolean recvAudio) {
        this.recvAudio = recvAudio;
    }

    public boolean getSendScreen() {
        return sendScreen;
    }

    public void setSendScreen(boolean sendScreen) {
        this.sendScreen = sendScreen;
    }

    /**
     * The size and frame rate of the camera video sent.
     */
    public static class JanusVideo {
        public int width = 640;
        public int height = 480;
        public int fps = 30;
    }
}
