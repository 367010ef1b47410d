/*
 * Holds a quick-added meeting's room id, address, separate ws and http port numbers, and a URL.
 * Both ports are primitive ints, so they read 0 until filled.
 */
package com.syvanix.oa.bean.response;

public class LiteFastAddMeetingResponse {
    private String roomId;
    private String address;
    private int wsPort;
    private int httpPort;
    private String url;

    public String getRoomId() {
        return roomId;
    }

    public String getAddress() {
        return address;
    }

    public int getWsPort() {
        return wsPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public String getUrl() {
        return url;
    }
}
