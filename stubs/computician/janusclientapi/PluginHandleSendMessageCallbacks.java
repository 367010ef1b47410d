// Stand-in for the Janus WebRTC gateway client library (computician.janusclientapi, not served by any registry here): only the members this app calls.
package computician.janusclientapi;

import org.json.JSONObject;

/**
 * Carries one message to a plugin handle. Its callbacks do nothing; the plugin's answers arrive
 * through the handle's IJanusPluginCallbacks.onMessage.
 */
public class PluginHandleSendMessageCallbacks {

    private final JSONObject message;

    public PluginHandleSendMessageCallbacks(JSONObject message) {
        this.message = message;
    }

    /**
     * The whole message: the plugin body under "message" and, if any, the session description under
     * "jsep".
     */
    public JSONObject getMessage() {
        return message;
    }

    /**
     * The gateway took the message and will answer asynchronously.
     */
    public void onSuccesAsynchronous() {
    }
}
