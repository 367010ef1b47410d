/*
 * Holds one attendance record: an address, a time string and an integer type.
 */
package com.syvanix.oa.bean;

public class LiteAttendanceRecordBean {
    private String addr;
    private String time;
    private int type;

    public String getAddr() {
        return addr;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
