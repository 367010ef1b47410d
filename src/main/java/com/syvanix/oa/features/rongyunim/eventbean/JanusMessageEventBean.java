/*
 * Bundles the room, server address, WebSocket port, server URL and HTTP port of a created meeting
 * into one event object.
 */
package com.syvanix.oa.features.rongyunim.eventbean;

/**
 * 会议已创建，聊天界面据此发送音视频会议消息。各项都以字符串传递
 */
public class JanusMessageEventBean {

    private String room;

    private String server;

    /**
     * The ports are kept as text exactly as they were passed in, so receivers parse them if they
     * need numbers.
     */
    private String wsPort;

    private String serverUrl;

    private String httpPort;

    public JanusMessageEventBean(String room, String server, String wsPort, String serverUrl, String httpPort) {
        this.room = room;
        this.server = server;
        this.wsPort = wsPort;
        this.serverUrl = serverUrl;
        this.httpPort = httpPort;
    }

    public String getRoom() {
        return room;
    }

    public String getServer() {
        return server;
    }

    public String getWsPort() {
        return wsPort;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getHttpPort() {
        return httpPort;
    }
}
