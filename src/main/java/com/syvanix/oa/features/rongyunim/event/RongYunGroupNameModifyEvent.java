/*
 * Event object carrying a group's new name together with the conversation target id. Receivers
 * compare the id to tell which open chat to update.
 */
package com.syvanix.oa.features.rongyunim.event;

/**
 * 群名称被修改，打开着该群聊天的界面更新标题
 */
public class RongYunGroupNameModifyEvent {

    private String groupName;

    private String targetId;

    public RongYunGroupNameModifyEvent(String groupName, String targetId) {
        this.groupName = groupName;
        this.targetId = targetId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTargetId() {
        return targetId;
    }
}
