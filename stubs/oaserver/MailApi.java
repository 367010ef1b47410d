// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// mail accounts and folders.
package oaserver;

/**
 * The OA server's endpoints for mail accounts and folders.
 */
final class MailApi {

    private final OaServer server;
    private final OaState state;

    MailApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
    }

    void register() {
    }
}
