/*
 * Describes one friend request: its status, name, employee name, portrait url and a long id. Only
 * the status can be changed, which lets a caller update it in place.
 */
package com.syvanix.oa.bean;

public class NewFriendBean {
    private String status;
    private String name;
    private String employeeName;
    private String portraitUrl;
    private long id;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public long getId() {
        return id;
    }
}
