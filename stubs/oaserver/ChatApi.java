// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// chat: groups, cards, sharing.
package oaserver;

/**
 * The OA server's endpoints for chat: groups, cards, sharing.
 */
final class ChatApi {

    private final OaServer server;
    private final OaState state;

    ChatApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
    }

    void register() {
    }
}
