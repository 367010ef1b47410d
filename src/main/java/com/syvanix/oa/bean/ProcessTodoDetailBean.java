/*
 * Holds one to-do entry of the process list. It carries the initiator's name, the process,
 * definition and task ids, the process name, the title and the start time, all as strings.
 */
package com.syvanix.oa.bean;

public class ProcessTodoDetailBean {
    private String initiatorUserName;
    private String processDefId;
    private String processId;
    private String startTime;
    private String processName;
    private String title;
    private String taskId;

    public String getInitiatorUserName() {
        return initiatorUserName;
    }

    public String getProcessDefId() {
        return processDefId;
    }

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

    public String getTaskId() {
        return taskId;
    }
}
