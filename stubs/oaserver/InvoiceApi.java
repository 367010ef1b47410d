// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// invoices and business cards.
package oaserver;

/**
 * The OA server's endpoints for invoices and business cards.
 */
final class InvoiceApi {

    private final OaServer server;
    private final OaState state;

    InvoiceApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
    }

    void register() {
    }
}
