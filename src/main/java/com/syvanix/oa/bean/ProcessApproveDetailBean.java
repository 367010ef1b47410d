/*
 * Holds one entry of a process approval list as read from the server. It carries the process,
 * definition and task ids along with the name, title, start time and status, all as plain strings.
 */
package com.syvanix.oa.bean;

public class ProcessApproveDetailBean {
    private String processId;
    private String startTime;
    private String processName;
    private String title;
    private String processDefId;
    private String taskId;
    private String processStatus;

    public String getProcessId() {
        return processId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getProcessName() {
        return processName;
    }

    public String getTitle() {
        return title;
    }

    public String getProcessDefId() {
        return processDefId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getProcessStatus() {
        return processStatus;
    }
}
