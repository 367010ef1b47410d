// Stand-in for the Janus WebRTC gateway client library (computician.janusclientapi, not served by any registry here): only the members this app calls.
package computician.janusclientapi;

import android.content.Context;
import android.opengl.EGLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A session with a Janus gateway. This stand-in opens no socket: it plays the gateway and its
 * videoroom plugin itself. Connecting and attaching always succeed, every message sent is kept
 * (see {@link JanusPluginHandle#getSentMessages()}), and a publisher's join is answered "joined"
 * with the participants it knows and no publishers, since no media flows. Answers arrive on one
 * background thread, as they would from the gateway's socket.
 */
public class JanusServer {

    private final IJanusGatewayCallbacks gatewayCallbacks;
    private final EglBase eglBase;
    private final ExecutorService gatewayThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "janus-gateway");
        thread.setDaemon(true);
        return thread;
    });
    private final List<JanusPluginHandle> handles = new ArrayList<>();
    /**
     * Participants that joined each room through this session, by room id.
     */
    private final Map<Long, List<JSONObject>> rooms = new HashMap<>();
    private long nextHandleId = 1;

    public JanusServer(IJanusGatewayCallbacks gatewayCallbacks, EglBase eglBase) {
        this.gatewayCallbacks = gatewayCallbacks;
        this.eglBase = eglBase;
    }

    public EglBase getEglBase() {
        return eglBase;
    }

    /**
     * Prepares capture of local media. No media is captured in this stand-in, so nothing is
     * opened; it reports success.
     */
    public boolean initializeMediaContext(Context context, boolean audio, boolean video,
                                          boolean videoHwAcceleration, EGLContext eglContext) {
        return true;
    }

    /**
     * Opens the session with the gateway at getServerUri(); onSuccess follows.
     */
    public void Connect() {
        post(gatewayCallbacks::onSuccess);
    }

    /**
     * Attaches a new handle to the plugin named by callbacks.getPlugin(); success follows.
     */
    public void Attach(IJanusPluginCallbacks callbacks) {
        post(() -> {
            JanusPluginHandle handle;
            synchronized (this) {
                handle = new JanusPluginHandle(this, callbacks, nextHandleId++);
                handles.add(handle);
            }
            callbacks.success(handle);
        });
    }

    void post(Runnable runnable) {
        gatewayThread.execute(runnable);
    }

    synchronized void detach(JanusPluginHandle handle) {
        handles.remove(handle);
        leave(handle);
    }

    /**
     * Plays the videoroom plugin: returns its asynchronous answer to a message, or null when the
     * request is answered synchronously (create, chat, mute and the like), which only reaches the
     * message's own callbacks.
     */
    synchronized JSONObject answer(JanusPluginHandle handle, JSONObject body) throws JSONException {
        JSONObject event = new JSONObject();
        switch (body.optString("request")) {
            case "join":
                long room = body.optLong("room");
                if ("listener".equals(body.optString("ptype"))) {
                    // No publisher is known, so there is no feed to subscribe to.
                    event.put("videoroom", "event");
                    event.put("room", room);
                    event.put("error_code", 428);
                    event.put("error", "No such feed (" + body.optLong("feed") + ")");
                    return event;
                }
                JSONObject participant = new JSONObject();
                participant.put("id", body.optLong("id"));
                participant.put("display", body.optString("display"));
                participant.put("imgurl", body.optString("imgurl"));
                participant.put("terminal", body.optString("terminal"));
                handle.joined(room, participant.getLong("id"));
                List<JSONObject> participants = rooms.get(room);
                if (participants == null) {
                    participants = new ArrayList<>();
                    rooms.put(room, participants);
                }
                // A participant joining again (after a reconnect) replaces its earlier entry.
                for (int i = 0; i < participants.size(); i++) {
                    if (participants.get(i).optLong("id") == participant.getLong("id")) {
                        participants.remove(i);
                        break;
                    }
                }
                participants.add(participant);
                event.put("videoroom", "joined");
                event.put("room", room);
                event.put("id", participant.getLong("id"));
                event.put("list", new JSONArray(participants));
                event.put("publishers", new JSONArray());
                return event;
            case "publish":
            case "configure":
                event.put("videoroom", "event");
                event.put("configured", "ok");
                return event;
            case "unpublish":
                event.put("videoroom", "event");
                event.put("unpublished", "ok");
                return event;
            case "start":
                event.put("videoroom", "event");
                event.put("started", "ok");
                return event;
            case "leave":
                leave(handle);
                event.put("videoroom", "event");
                event.put("leaving", "ok");
                return event;
            default:
                return null;
        }
    }

    private void leave(JanusPluginHandle handle) {
        List<JSONObject> participants = rooms.get(handle.getRoom());
        if (participants == null) {
            return;
        }
        for (int i = 0; i < participants.size(); i++) {
            if (participants.get(i).optLong("id") == handle.getParticipantId()) {
                participants.remove(i);
                break;
            }
        }
    }
}
