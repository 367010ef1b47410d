/*
 * Holds one month of attendance summary: day counts, counts of late, leave, travel, flexible and
 * early-leave events, two fractional time totals, and a per-day list. It is a plain data holder.
 * None of the totals is derived from the list, so counters and days agree only if whoever fills
 * them makes them agree.
 */
package com.syvanix.oa.bean;

import java.util.List;

public class RecordCalendarBean {

    private int haveAttendance;
    private int thisMonthDays;
    /**
     * Kept as double, so a value such as 7.5 keeps its fraction; no unit is fixed in this class.
     */
    private double punchedTime;
    private double thisMonthTims;
    private int lateNum;
    private int vacationNum;
    private int businessTravelNum;
    private int flexibleNum;
    private int earlyRetreatNum;
    /**
     * Null until setList is called; the list is stored by reference, so later changes by the
     * caller show through.
     */
    private List<RecordCalendarDayBean> list;

    public int getHaveAttendance() {
        return haveAttendance;
    }

    public void setHaveAttendance(int haveAttendance) {
        this.haveAttendance = haveAttendance;
    }

    public int getThisMonthDays() {
        return thisMonthDays;
    }

    public void setThisMonthDays(int thisMonthDays) {
        this.thisMonthDays = thisMonthDays;
    }

    public double getPunchedTime() {
        return punchedTime;
    }

    public void setPunchedTime(double punchedTime) {
        this.punchedTime = punchedTime;
    }

    public double getThisMonthTims() {
        return thisMonthTims;
    }

    public void setThisMonthTims(double thisMonthTims) {
        this.thisMonthTims = thisMonthTims;
    }

    public int getLateNum() {
        return lateNum;
    }

    public void setLateNum(int lateNum) {
        this.lateNum = lateNum;
    }

    public int getVacationNum() {
        return vacationNum;
    }

    public void setVacationNum(int vacationNum) {
        this.vacationNum = vacationNum;
    }

    public int getBusinessTravelNum() {
        return businessTravelNum;
    }

    public void setBusinessTravelNum(int businessTravelNum) {
        this.businessTravelNum = businessTravelNum;
    }

    public int getFlexibleNum() {
        return flexibleNum;
    }

    public void setFlexibleNum(int flexibleNum) {
        this.flexibleNum = flexibleNum;
    }

    public int getEarlyRetreatNum() {
        return earlyRetreatNum;
    }

    public void setEarlyRetreatNum(int earlyRetreatNum) {
        this.earlyRetreatNum = earlyRetreatNum;
    }

    public List<RecordCalendarDayBean> getList() {
        return list;
    }

    public void setList(List<RecordCalendarDayBean> list) {
        this.list = list;
    }

    /**
     * Static nested class, so a day entry can be created without an outer RecordCalendarBean
     * instance.
     */
    public static class RecordCalendarDayBean {

        private int week;
        //休息日状态
        private int type;
        /**
         * The day is kept as a string, so no date parsing or range check happens here; week and
         * status are raw ints with no codes defined in this class.
         */
        private String day;
        private int status;

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
