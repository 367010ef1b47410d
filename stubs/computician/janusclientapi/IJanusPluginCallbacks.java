// Stand-in for the Janus WebRTC gateway client library (computician.janusclientapi, not served by any registry here): only the members this app calls.
package computician.janusclientapi;

import org.json.JSONObject;
import org.webrtc.MediaStream;

/**
 * Hears what happens on one plugin handle: the attach, the plugin's messages and the streams.
 */
public interface IJanusPluginCallbacks {

    /**
     * The plugin is attached; pluginHandle is used to talk to it.
     */
    void success(JanusPluginHandle pluginHandle);

    /**
     * A message from the plugin, with the remote session description when it carries one (else
     * null).
     */
    void onMessage(JSONObject msg, JSONObject jsep);

    void onLocalStream(MediaStream stream);

    void onRemoteStream(MediaStream stream);

    void onData(Object data);

    void onDataOpen(Object data);

    /**
     * The peer connection of the handle was closed.
     */
    void onCleanup();

    /**
     * The handle was detached from the plugin.
     */
    void onDetached();

    JanusSupportedPluginPackages getPlugin();

    void onCallbackError(String error);
}
