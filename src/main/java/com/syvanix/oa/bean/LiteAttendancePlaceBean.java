/*
 * Describes an attendance place: a numeric clock-in setting, coordinates as strings, an integer
 * scope, the location text, and the working day's begin and end times as strings.
 */
package com.syvanix.oa.bean;

public class LiteAttendancePlaceBean {
    private int attendanceClSys;
    private String latitude;
    private String longitude;
    /**
     * Reads 0 when unassigned, as does the other int field, attendanceClSys.
     */
    private int attendanceScope;
    private String attendanceLocation;
    private String workBeginTime;
    private String workEndTime;

    public int getAttendanceClSys() {
        return attendanceClSys;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getAttendanceScope() {
        return attendanceScope;
    }

    public String getAttendanceLocation() {
        return attendanceLocation;
    }

    public String getWorkBeginTime() {
        return workBeginTime;
    }

    public String getWorkEndTime() {
        return workEndTime;
    }
}
