// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// the main screen: home, work, account tabs, schedule, work status, app update.
package oaserver;

/**
 * The OA server's endpoints for the main screen: home, work, account tabs, schedule, work status, app update.
 */
final class MainApi {

    private final OaServer server;
    private final OaState state;

    MainApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
    }

    void register() {
    }
}
