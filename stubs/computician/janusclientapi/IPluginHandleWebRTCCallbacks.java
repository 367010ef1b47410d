// Stand-in for the Janus WebRTC gateway client library (computician.janusclientapi, not served by any registry here): only the members this app calls.
package computician.janusclientapi;

import org.json.JSONObject;

/**
 * What an offer or answer is made from, and hears the local session description it gave.
 */
public interface IPluginHandleWebRTCCallbacks {

    /**
     * @param jsep the local session description, to be sent to the plugin
     */
    void onSuccess(JSONObject jsep);

    JanusMediaConstraints getMedia();

    Boolean getTrickle();

    void onCallbackError(String error);

    /**
     * The remote session description an answer is made for, or null for an offer.
     */
    JSONObject getJsep();
}
