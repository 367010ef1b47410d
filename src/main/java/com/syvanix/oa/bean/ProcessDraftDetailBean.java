/*
 * Read-only view of a saved process draft: the process name plus the draft's own name and id.
 */
package com.syvanix.oa.bean;

public class ProcessDraftDetailBean {
    private String processName;
    private String draftName;
    private String draftId;

    public String getProcessName() {
        return processName;
    }

    public String getDraftName() {
        return draftName;
    }

    public String getDraftId() {
        return draftId;
    }
}
