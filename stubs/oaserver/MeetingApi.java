// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// meetings and video calls.
package oaserver;

/**
 * The OA server's endpoints for meetings and video calls.
 */
final class MeetingApi {

    private final OaServer server;
    private final OaState state;

    MeetingApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
    }

    void register() {
    }
}
