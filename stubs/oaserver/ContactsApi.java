// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// contacts, friends, teams and search.
package oaserver;

/**
 * The OA server's endpoints for contacts, friends, teams and search.
 */
final class ContactsApi {

    private final OaServer server;
    private final OaState state;

    ContactsApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
    }

    void register() {
    }
}
