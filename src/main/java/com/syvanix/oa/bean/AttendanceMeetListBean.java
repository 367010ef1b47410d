/*
 * Groups meeting entries under one date. The outer object holds a date string and a list of
 * ListBean rows. Each row gives one meeting's room, title, host, status, connection endpoints, and
 * start and end times. Only getters exist, so nothing in these classes assigns the fields, and a
 * missing list stays null rather than empty.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class AttendanceMeetListBean {
    private String date;
    private List<ListBean> list;

    public String getDate() {
        return date;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One meeting in the day's list. Ports are ints and read 0 when unassigned, and the times are
     * kept as unparsed strings.
     */
    public static class ListBean {
        private String roomId;
        private String reservationTitle;
        private String hostname;
        private int status;
        private String hostId;
        private int wsPort;
        private int httpPort;
        private String url;
        private String address;
        private String startTime;
        private String endTime;

        public String getRoomId() {
            return roomId;
        }

        public String getReservationTitle() {
            return reservationTitle;
        }

        public String getHostname() {
            return hostname;
        }

        public int getStatus() {
            return status;
        }

        public String getHostId() {
            return hostId;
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

        public String getAddress() {
            return address;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
