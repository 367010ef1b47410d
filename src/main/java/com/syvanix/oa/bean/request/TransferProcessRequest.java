/*
 * Request body for transferring a process task: definition, process and task ids, a reason and a
 * userId, all set through setters.
 */
package com.syvanix.oa.bean.request;

public class TransferProcessRequest {
    private String processDefId;
    private String processId;
    private String reason;
    /**
     * taskId and processId are set separately, and nothing here checks that the task belongs to
     * the process.
     */
    private String taskId;
    private String userId;

    public void setProcessDefId(String processDefId) {
        this.processDefId = processDefId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
