// Stand-in for the Janus WebRTC gateway client library (computician.janusclientapi, not served by any registry here): only the members this app calls.
package computician.janusclientapi;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * One attachment to a gateway plugin. It keeps every message sent through it; offers and answers
 * are made with an empty session description, since no media flows in this stand-in.
 */
public class JanusPluginHandle {

    private final JanusServer server;
    private final IJanusPluginCallbacks callbacks;
    private final long id;
    private final List<JSONObject> sentMessages = new ArrayList<>();
    private JSONObject remoteJsep;
    private Intent screenCaptureIntent;
    private IceDisConnectListener iceDisConnectListener;
    private long room = -1;
    private JSONObject participant;

    JanusPluginHandle(JanusServer server, IJanusPluginCallbacks callbacks, long id) {
        this.server = server;
        this.callbacks = callbacks;
        this.id = id;
    }

    /**
     * Sends a message to the plugin. The plugin's answer, if it gives one asynchronously, arrives
     * through onMessage, with a session description answering any offer sent along.
     */
    public void sendMessage(PluginHandleSendMessageCallbacks callbacks) {
        JSONObject message = callbacks.getMessage();
        synchronized (sentMessages) {
            sentMessages.add(message);
        }
        callbacks.onSuccesAsynchronous();
        server.post(() -> {
            try {
                JSONObject body = message.optJSONObject("message");
                JSONObject offer = message.optJSONObject("jsep");
                JSONObject answer = server.answer(this, body == null ? new JSONObject() : body);
                if (answer != null) {
                    JSONObject jsep = null;
                    if (offer != null && "offer".equals(offer.optString("type"))) {
                        jsep = sessionDescription("answer");
                    }
                    this.callbacks.onMessage(answer, jsep);
                }
            } catch (JSONException e) {
                this.callbacks.onCallbackError(e.getMessage());
            }
        });
    }

    /**
     * Makes a local offer for the media webrtcCallbacks.getMedia() names and hands it to onSuccess.
     * The local stream of the tracks that the offer sends (audio, and camera or screen video)
     * reaches onLocalStream first, before this returns.
     */
    public void createOffer(IPluginHandleWebRTCCallbacks webrtcCallbacks) {
        JanusMediaConstraints media = webrtcCallbacks.getMedia();
        MediaStream local = new MediaStream();
        if (media.getSendAudio()) {
            local.audioTracks.add(new AudioTrack());
        }
        if (media.getSendVideo() || media.getSendScreen()) {
            local.videoTracks.add(new VideoTrack());
        }
        callbacks.onLocalStream(local);
        server.post(() -> webrtcCallbacks.onSuccess(sessionDescription("offer")));
    }

    /**
     * Makes a local answer to the remote offer webrtcCallbacks.getJsep() and hands it to onSuccess.
     */
    public void createAnswer(IPluginHandleWebRTCCallbacks webrtcCallbacks) {
        remoteJsep = webrtcCallbacks.getJsep();
        server.post(() -> webrtcCallbacks.onSuccess(sessionDescription("answer")));
    }

    /**
     * Applies the plugin's session description to the peer connection.
     */
    public void handleRemoteJsep(PluginHandleWebRTCCallbacks webrtcCallbacks) {
        remoteJsep = webrtcCallbacks.getJsep();
    }

    /**
     * Closes the peer connection; the handle stays attached and can publish again.
     */
    public void hangUp() {
        remoteJsep = null;
        server.post(callbacks::onCleanup);
    }

    /**
     * Detaches the handle from the plugin.
     */
    public void releaseResources() {
        server.detach(this);
        server.post(callbacks::onDetached);
    }

    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler switchHandler) {
        server.post(() -> switchHandler.onCameraSwitchError("No camera capturer: no media flows in this stand-in"));
    }

    /**
     * Sets the MediaProjection permission result the screen capturer is made from.
     */
    public void setScreenVideoCapturerParam(Intent intent) {
        screenCaptureIntent = intent;
    }

    /**
     * Stops capturing the screen.
     */
    public void cloaseScreenCapturer() {
        screenCaptureIntent = null;
    }

    public void setOnIceDisConnectListener(IceDisConnectListener listener) {
        iceDisConnectListener = listener;
    }

    /**
     * The messages sent through this handle, oldest first.
     */
    public List<JSONObject> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    void joined(long room, JSONObject participant) {
        this.room = room;
        this.participant = participant;
    }

    long getRoom() {
        return room;
    }

    /**
     * Who joined the room through this handle (id, display, imgurl, terminal), or null.
     */
    JSONObject getParticipant() {
        return participant;
    }

    long getParticipantId() {
        return participant == null ? -1 : participant.optLong("id");
    }

    /**
     * An event of the room that the gateway sends on this handle unasked.
     */
    void event(JSONObject event) {
        server.post(() -> callbacks.onMessage(event, null));
    }

    private static JSONObject sessionDescription(String type) {
        JSONObject jsep = new JSONObject();
        try {
            jsep.put("type", type);
            jsep.put("sdp", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return jsep;
    }

    @Override
    public String toString() {
        return "JanusPluginHandle{id=" + id + ", plugin=" + callbacks.getPlugin() + "}";
    }

    /**
     * Hears that the ICE connection of the handle dropped.
     */
    public interface IceDisConnectListener {
        void onIceDiscConnect();
    }
}
