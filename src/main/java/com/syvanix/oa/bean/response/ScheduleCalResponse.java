/*
 * Holds one calendar day: its date string, a status string and the list of schedule entries on
 * that day. Each entry has a theme, a start time, an end time, an id and its own status. Times
 * stay unparsed strings, and the list is null until filled.
 */
package com.syvanix.oa.bean.response;

import java.util.List;

public class ScheduleCalResponse {
    private String day;
    private List<ScheduleVOBean> scheduleVO;
    private String status;

    public String getDay() {
        return day;
    }

    public List<ScheduleVOBean> getScheduleVO() {
        return scheduleVO;
    }

    public String getStatus() {
        return status;
    }

    public static class ScheduleVOBean {
        private String theme;
        private String startTime;
        private String endTime;
        private String id;
        private String status;

        public String getTheme() {
            return theme;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }
    }
}
