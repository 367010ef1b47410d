// Stand-in for the Janus WebRTC gateway client library (computician.janusclientapi, not served by any registry here): only the members this app calls.
package computician.janusclientapi;

import org.webrtc.PeerConnection;

import java.util.List;

/**
 * What a JanusServer asks of its owner: where the gateway is, and hears whether the session came
 * up.
 */
public interface IJanusGatewayCallbacks {

    /**
     * The session with the gateway is open; plugins can now be attached.
     */
    void onSuccess();

    void onDestroy();

    String getServerUri();

    List<PeerConnection.IceServer> getIceServers();

    Boolean getIpv6Support();

    Integer getMaxPollEvents();

    void onCallbackError(String error);
}
