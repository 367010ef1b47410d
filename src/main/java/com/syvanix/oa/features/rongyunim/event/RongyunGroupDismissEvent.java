/*
 * Event object holding the id of the group that was dismissed, so receivers can act on that group.
 */
package com.syvanix.oa.features.rongyunim.event;

/**
 * 群已解散
 */
public class RongyunGroupDismissEvent {

    private String groupId;

    public RongyunGroupDismissEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
