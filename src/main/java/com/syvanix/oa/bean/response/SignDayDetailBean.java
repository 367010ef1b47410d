/*
 * Holds one day's attendance detail: the punches made, each with a time, an address and an integer
 * type; the leave periods, each with a begin and end time; and day-level figures. punchedTime is a
 * double. The early-retreat, late and absenteeism values are ints that read 0 when not filled, so
 * 0 cannot be told apart from "absent".
 */
package com.syvanix.oa.bean.response;

import java.util.List;

public class SignDayDetailBean {
    private List<AttDayDetailsBean> attDayDetails;
    private List<AttendanceLeavesBean> attendanceLeaves;
    private double punchedTime;
    private int earlyRetreatState;
    private int absenteeismNum;
    private int lateState;

    public List<AttDayDetailsBean> getAttDayDetails() {
        return attDayDetails;
    }

    public List<AttendanceLeavesBean> getAttendanceLeaves() {
        return attendanceLeaves;
    }

    public double getPunchedTime() {
        return punchedTime;
    }

    public int getEarlyRetreatState() {
        return earlyRetreatState;
    }

    public int getAbsenteeismNum() {
        return absenteeismNum;
    }

    public int getLateState() {
        return lateState;
    }

    /**
     * Has the same three fields as LiteSignBean but is a separate nested type, so objects of one
     * cannot be passed where the other is expected.
     */
    public static class AttDayDetailsBean {
        private String time;
        private String addr;
        private int type;

        public String getTime() {
            return time;
        }

        public String getAddr() {
            return addr;
        }

        public int getType() {
            return type;
        }
    }

    public static class AttendanceLeavesBean {
        private String beginTime;
        private String endTime;

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
