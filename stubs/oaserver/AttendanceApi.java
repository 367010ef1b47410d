// Stand-in for the OA server (the app's REST API), which can't be had here: the endpoints of
// attendance: check-in, records, map, shifts.
package oaserver;

/**
 * The OA server's endpoints for attendance: check-in, records, map, shifts.
 */
final class AttendanceApi {

    private final OaServer server;
    private final OaState state;

    AttendanceApi(OaServer server, OaState state) {
        this.server = server;
        this.state = state;
    }

    void register() {
    }
}
