/*
 * One video meeting server entry with an index, an address, a coworker and two ports.
 */
package com.syvanix.oa.bean;

public class VideoMeetingServerBean {
    private String index;
    /**
     * The ports are ints, so a reply that lacks them leaves 0 rather than null.
     */
    private int wsPort;
    private int httpPort;
    private String address;
    private String coworker;

    public String getIndex() {
        return index;
    }

    public int getWsPort() {
        return wsPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public String getAddress() {
        return address;
    }

    public String getCoworker() {
        return coworker;
    }
}
