/*
 * Describes one reserved meeting in detail: its title, password, time window, room and connection
 * endpoints, notification switches, status and host, plus the list of conferees. The nested
 * ConfereesBean gives each attendee's portrait url, name and user id. Every field is read-only
 * here, and primitive fields default to 0 or false when unassigned.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class AttendanceMeetingDetailResponse {
    private String reservationTitle;
    private List<ConfereesBean> conferees;
    private String reservationPassword;
    private String startTime;
    private String endTime;
    private String roomId;
    private int wsPort;
    private int httpPort;
    private String url;
    private String address;
    /**
     * The two notify flags are independent booleans. False is also their value when nothing
     * assigns them, so an absent setting reads as switched off.
     */
    private boolean enableIMNotify;
    private boolean enableEmailNotify;
    private int status;
    private String hostId;

    public String getReservationTitle() {
        return reservationTitle;
    }

    public List<ConfereesBean> getConferees() {
        return conferees;
    }

    public String getReservationPassword() {
        return reservationPassword;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRoomId() {
        return roomId;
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

    public boolean isEnableIMNotify() {
        return enableIMNotify;
    }

    public boolean isEnableEmailNotify() {
        return enableEmailNotify;
    }

    public int getStatus() {
        return status;
    }

    public String getHostId() {
        return hostId;
    }

    /**
     * One conferee of the meeting, identified by userId. The username and portraitUrl fields are
     * display data for that person.
     */
    public static class ConfereesBean {
        private String portraitUrl;
        private String username;
        private String userId;

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public String getUsername() {
            return username;
        }

        public String getUserId() {
            return userId;
        }
    }
}
