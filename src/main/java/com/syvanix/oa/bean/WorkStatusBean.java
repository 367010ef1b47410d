/*
 * One work status option. Icon, status text and id come from the server, and only the select flag
 * can be changed; it is false until set.
 */
package com.syvanix.oa.bean;

public class WorkStatusBean {
    private String icon;
    private boolean select;
    private String workstatus;
    private int id;

    public String getIcon() {
        return icon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getWorkstatus() {
        return workstatus;
    }

    public int getId() {
        return id;
    }
}
