/*
 * Carries one workflow item between screens, either a pending task or a completed one, as a plain
 * holder with no logic of its own. It implements Serializable, so whole instances can be written
 * out and read back. Only the fields that match the item's kind are expected to be filled; the
 * rest stay null or false.
 */
package com.syvanix.oa.bean;

import java.io.Serializable;

/**
 * 流程图实体类
 */
public class ProcessDetailEntity implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old value fail to read back with an InvalidClassException.
     */
    private static final long serialVersionUID = 2719683887364143515L;
    private boolean isFinish; //是否是完成
    private String draftID;//草稿id
    private String taskID;//任务id
    private String processName;//流程模板名称
    private String processTypeID;//流程类型id
    //待办专用
    private String title;//事项标题
    private String content;//内容
    /**
     * Kept as free text; no date format is enforced here, so whatever string the caller sets is
     * returned unchanged.
     */
    private String time;//时间
    //已办专用
    private String processID;//流程id
    private String initiatorName;//发起人昵称
    private String initiatorUserName;//发起人跟员工无关的ID，要使用该参数查找员工照片。

    /**
     * The boolean field is named isFinish, so the accessor pair is isFinish() and setFinish(),
     * which JavaBeans introspection maps to a property called finish.
     */
    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public String getDraftID() {
        return draftID;
    }

    public void setDraftID(String draftID) {
        this.draftID = draftID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessTypeID() {
        return processTypeID;
    }

    public void setProcessTypeID(String processTypeID) {
        this.processTypeID = processTypeID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProcessID() {
        return processID;
    }

    public void setProcessID(String processID) {
        this.processID = processID;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public String getInitiatorUserName() {
        return initiatorUserName;
    }

    public void setInitiatorUserName(String initiatorUserName) {
        this.initiatorUserName = initiatorUserName;
    }
}
