/*
 * Describes a push message: its type and recipient, plus the process, process definition, process
 * name, task and url it points to. Each field has a getter and a setter.
 */
package com.syvanix.oa.bean;

public class JPushMsgBean {
    /**
     * All seven fields are plain strings with no validation. Unset fields remain null, so readers
     * must handle absent process or task data.
     */
    private String msgType;
    private String to;
    private String processId;
    private String url;
    private String processDefId;
    private String processName;
    private String taskId;

    public String getMsgType() {
        return msgType;
    }

    public String getTo() {
        return to;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getProcessId() {
        return processId;
    }

    public String getUrl() {
        return url;
    }

    public String getProcessDefId() {
        return processDefId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProcessDefId(String processDefId) {
        this.processDefId = processDefId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
