// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// workflow and feedback.
package oaserver;

/**
 * The OA server's endpoints for workflow and feedback.
 */
final class WorkflowApi {

    private final OaServer server;
    private final OaState state;

    WorkflowApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
    }

    void register() {
    }
}
