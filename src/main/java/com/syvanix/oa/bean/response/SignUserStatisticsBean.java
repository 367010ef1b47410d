/*
 * Holds one user's attendance statistics: a name and five int counters, read and written through
 * plain getters and setters.
 */
package com.syvanix.oa.bean.response;

/**
 * 用户签到考勤统计model
 **/
public class SignUserStatisticsBean {
    private String chName;     //姓名
    /**
     * Each counter starts at 0, and the setters accept any int, negatives included; nothing here
     * ties attendanceDayCount to the other counts.
     */
    private int belate;             //迟到次数
    private int leaveearly;     //早退次数
    /**
     * The trailing digit in clockStatus0 and clockStatus1 is part of the name only; neither field
     * is derived from a status code in this class.
     */
    private int clockStatus0;   //遗漏
    private int clockStatus1;   //异常
    private int attendanceDayCount;//出勤天数

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

    public int getBelate() {
        return belate;
    }

    public void setBelate(int belate) {
        this.belate = belate;
    }

    public int getLeaveearly() {
        return leaveearly;
    }

    public void setLeaveearly(int leaveearly) {
        this.leaveearly = leaveearly;
    }

    public int getClockStatus0() {
        return clockStatus0;
    }

    public void setClockStatus0(int clockStatus0) {
        this.clockStatus0 = clockStatus0;
    }

    public int getClockStatus1() {
        return clockStatus1;
    }

    public void setClockStatus1(int clockStatus1) {
        this.clockStatus1 = clockStatus1;
    }

    public int getAttendanceDayCount() {
        return attendanceDayCount;
    }

    public void setAttendanceDayCount(int attendanceDayCount) {
        this.attendanceDayCount = attendanceDayCount;
    }
}
