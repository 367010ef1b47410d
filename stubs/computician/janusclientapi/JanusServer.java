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
 * videoroom plugin itself, one gateway for this machine whose rooms every session shares.
 * Connecting and attaching always succeed, every message sent is kept (see
 * {@link JanusPluginHandle#getSentMessages()}), and a publisher's join is answered "joined" with
 * the room's participants and no publishers, since no media flows. The others in the room hear
 * of a join ("joining"), a leave ("leaving") and a chat message ("configure": "chat") on the
 * handle they joined with. Answers arrive on each session's background thread, as they would
 * from the gateway's socket.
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
     * The handles that joined each room as publishers, by room id, first joined first; the first
     * is taken as the room's host.
     */
    private static final Map<Long, List<JanusPluginHandle>> ROOMS = new HashMap<>();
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

    void detach(JanusPluginHandle handle) {
        synchronized (this) {
            handles.remove(handle);
        }
        synchronized (ROOMS) {
            try {
                leave(handle);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Plays the videoroom plugin: returns its asynchronous answer to a message, or null when the
     * request is answered synchronously (create, chat, mute and the like), which only reaches the
     * message's own callbacks.
     */
    JSONObject answer(JanusPluginHandle handle, JSONObject body) throws JSONException {
        synchronized (ROOMS) {
            return answerInRoom(handle, body);
        }
    }

    private JSONObject answerInRoom(JanusPluginHandle handle, JSONObject body) throws JSONException {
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
                handle.joined(room, participant);
                List<JanusPluginHandle> participants = ROOMS.get(room);
                if (participants == null) {
                    participants = new ArrayList<>();
                    ROOMS.put(room, participants);
                }
                // A participant joining again (after a reconnect) replaces its earlier entry.
                for (int i = 0; i < participants.size(); i++) {
                    if (participants.get(i).getParticipantId() == participant.getLong("id")) {
                        participants.remove(i);
                        break;
                    }
                }
                JSONArray list = new JSONArray();
                for (JanusPluginHandle other : participants) {
                    list.put(other.getParticipant());
                    JSONObject joining = new JSONObject();
                    joining.put("videoroom", "event");
                    joining.put("room", room);
                    joining.put("joining", participant);
                    other.event(joining);
                }
                participants.add(handle);
                list.put(participant);
                event.put("videoroom", "joined");
                event.put("room", room);
                event.put("id", participant.getLong("id"));
                event.put("list", list);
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
            case "chat":
                // To everyone else in the room, or to its host only.
                List<JanusPluginHandle> members = ROOMS.get(handle.getRoom());
                if (members == null || !members.contains(handle)) {
                    return null;
                }
                JSONObject chat = new JSONObject();
                chat.put("videoroom", "event");
                chat.put("room", handle.getRoom());
                chat.put("configure", "chat");
                chat.put("data", body.optString("data"));
                chat.put("id", handle.getParticipantId());
                for (JanusPluginHandle other : members) {
                    if (other != handle && ("all".equals(body.optString("to")) || other == members.get(0))) {
                        other.event(chat);
                    }
                }
                return null;
            case "leave":
                leave(handle);
                event.put("videoroom", "event");
                event.put("leaving", "ok");
                return event;
            default:
                return null;
        }
    }

    private void leave(JanusPluginHandle handle) throws JSONException {
        List<JanusPluginHandle> participants = ROOMS.get(handle.getRoom());
        if (participants == null || !participants.remove(handle)) {
            return;
        }
        for (JanusPluginHandle other : participants) {
            JSONObject leaving = new JSONObject();
            leaving.put("videoroom", "event");
            leaving.put("room", handle.getRoom());
            leaving.put("leaving", handle.getParticipantId());
            other.event(leaving);
        }
    }
}
