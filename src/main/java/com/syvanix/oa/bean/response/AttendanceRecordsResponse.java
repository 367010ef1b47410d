/*
 * Models the attendance records reply. It adds a data object to the base reply fields, and that
 * object pairs a summary of the period's figures with the list of individual attendance entries.
 */
package com.syvanix.oa.bean.response;

import java.util.List;

public class AttendanceRecordsResponse extends HttpBaseResponse {

    public Data data;

    public static class Data {

        public AbnormalNumDO abnormalNumDO;
        public List<AtrEntities> atrEntities;
    }

    public static class AbnormalNumDO {

        /**
         * Day and hour figures are doubles and can hold fractions such as 0.5, while lateDays and
         * retreatDays are whole-number ints.
         */
        public double monthWrokHours;
        public double ttendanceDays;
        public int lateDays;
        public double monthWrokDays;
        public double travelDays;
        public double vacationDays;
        public int retreatDays;
    }

    public static class AtrEntities {

        public String attendanceTime;
        public String phoneSequence;
        public String startTime;
        public String address;
        public String userName;
        public String extra;
        public int abnormalType;
        public String workTime;
        public String phone;
        public String abnormalTime;
        public String offTime;
        public String longitude;
        public String regulationsTime;
        public String userId;
        public String arUuid;
        public String endTime;
        public String efficaciousTime;
    }
}
