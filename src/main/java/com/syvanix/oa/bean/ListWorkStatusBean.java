/*
 * Maps one employee's work status record from JSON through Gson, where the SerializedName values
 * set the keys; for example, workerstatus is read from "workstatus". Because the implicit
 * no-argument constructor runs the field initialiser, wid stays -1 when the JSON has no "wid" key.
 */
package com.syvanix.oa.bean;

import com.google.gson.annotations.SerializedName;

public class ListWorkStatusBean {

    @SerializedName("workstatus")
    private String workerstatus;

    @SerializedName("wid")
    private int wid = -1;

    @SerializedName("employeeNo")
    private String employeeNo;

    @SerializedName("icon")
    private String icon;


    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public String getWorkerstatus() {
        return workerstatus;
    }

    public void setWorkerstatus(String workerstatus) {
        this.workerstatus = workerstatus;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
