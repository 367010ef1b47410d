/*
 * Event object for a group membership change. It carries the group id and whether the current user
 * has left the group.
 */
package com.syvanix.oa.features.rongyunim.event;

/**
 * 群成员有变动（退群、被移出），收到后重新拉取群数据。isQuit 为 true 时当前用户已不在该群中
 */
public class RongyunGroupMemberQuitEvent {

    private String groupId;

    private boolean isQuit;

    public RongyunGroupMemberQuitEvent(String groupId, boolean isQuit) {
        this.groupId = groupId;
        this.isQuit = isQuit;
    }

    public String getGroupId() {
        return groupId;
    }
}
