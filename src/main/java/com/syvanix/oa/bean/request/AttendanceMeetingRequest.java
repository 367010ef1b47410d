/*
 * Gathers the inputs for booking a meeting: a title, start and end times, a length, the selected
 * users as conferees, and switches for email notice, IM notice and password. Each field is a plain
 * value set through its setter, and nothing checks one field against another.
 */
package com.syvanix.oa.bean.request;

import com.syvanix.oa.bean.SelectUserBean;

import java.util.List;

public class AttendanceMeetingRequest {

    private List<SelectUserBean> conferees;
    private boolean enableEmailNotify;
    private boolean enableIMNotify;
    private boolean enablePassword;
    /**
     * Times are Strings in whatever format the caller supplies; the class neither parses them nor
     * compares endTime with startTime or with length.
     */
    private String endTime;
    private String reservationTitle;
    private String startTime;
    private int length;

    public List<SelectUserBean> getConferees() {
        return conferees;
    }

    /**
     * Keeps the list object it is given rather than a copy, so adding to or removing from that
     * list afterwards changes this request too.
     */
    public void setConferees(List<SelectUserBean> conferees) {
        this.conferees = conferees;
    }

    public boolean isEnableEmailNotify() {
        return enableEmailNotify;
    }

    public void setEnableEmailNotify(boolean enableEmailNotify) {
        this.enableEmailNotify = enableEmailNotify;
    }

    public boolean isEnableIMNotify() {
        return enableIMNotify;
    }

    public void setEnableIMNotify(boolean enableIMNotify) {
        this.enableIMNotify = enableIMNotify;
    }

    public boolean isEnablePassword() {
        return enablePassword;
    }

    public void setEnablePassword(boolean enablePassword) {
        this.enablePassword = enablePassword;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getReservationTitle() {
        return reservationTitle;
    }

    public void setReservationTitle(String reservationTitle) {
        this.reservationTitle = reservationTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
