// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// web apps, news, file preview and payment.
package oaserver;

/**
 * The OA server's endpoints for web apps, news, file preview and payment.
 */
final class WebApi {

    private final OaServer server;
    private final OaState state;

    WebApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
    }

    void register() {
    }
}
