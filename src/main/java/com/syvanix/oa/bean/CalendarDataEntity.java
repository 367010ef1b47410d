/*
 * Collects a title, start and end time, description and location for a calendar entry. It offers
 * setters only, so values go in but nothing in this class reads them back.
 */
package com.syvanix.oa.bean;

public class CalendarDataEntity {
    private String title;
    private String startTime;
    private String endTime;
    private String description;
    private String location;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
