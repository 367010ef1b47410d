// Stand-in for the Janus WebRTC gateway client library (computician.janusclientapi, not served by any registry here): only the members this app calls.
package computician.janusclientapi;

import org.json.JSONObject;

/**
 * Hands a remote session description to a plugin handle (JanusPluginHandle.handleRemoteJsep).
 */
public class PluginHandleWebRTCCallbacks implements IPluginHandleWebRTCCallbacks {

    private final JanusMediaConstraints constraints;
    private final JSONObject jsep;
    private final boolean trickle;

    public PluginHandleWebRTCCallbacks(JanusMediaConstraints constraints, JSONObject jsep, boolean trickle) {
        this.constraints = constraints;
        this.jsep = jsep;
        this.trickle = trickle;
    }

    @Override
    public void onSuccess(JSONObject jsep) {
    }

    @Override
    public JanusMediaConstraints getMedia() {
        return constraints;
    }

    @Override
    public Boolean getTrickle() {
        return trickle;
    }

    @Override
    public void onCallbackError(String error) {
    }

    @Override
    public JSONObject getJsep() {
        return jsep;
    }
}
