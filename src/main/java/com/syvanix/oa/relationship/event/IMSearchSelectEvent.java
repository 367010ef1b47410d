package com.syvanix.oa.relationship.event;

/**
 * A user was ticked in the IM select search; the select screens mark the same user.
 */
public class IMSearchSelectEvent {
    private final String userId;

    public IMSearchSelectEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
