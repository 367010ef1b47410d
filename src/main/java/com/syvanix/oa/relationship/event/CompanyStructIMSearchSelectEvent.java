package com.syvanix.oa.relationship.event;

/**
 * A user was ticked in the company structure tree; the address book marks the same user.
 */
public class CompanyStructIMSearchSelectEvent {
    private final String userId;

    public CompanyStructIMSearchSelectEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
