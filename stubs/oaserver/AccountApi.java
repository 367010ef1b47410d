// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// account, registration and password screens.
package oaserver;

/**
 * The OA server's endpoints for account, registration and password screens.
 */
final class AccountApi {

    private final OaServer server;
    private final OaState state;

    AccountApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
    }

    void register() {
    }
}
